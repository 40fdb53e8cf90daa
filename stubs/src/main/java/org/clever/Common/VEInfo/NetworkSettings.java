/*
 * Stand-in for CLEVER's shared library (org.clever.Common): one network section of a VM
 * description; the descriptions sent by this project leave it empty.
 */
package org.clever.Common.VEInfo;

public class NetworkSettings {
}
