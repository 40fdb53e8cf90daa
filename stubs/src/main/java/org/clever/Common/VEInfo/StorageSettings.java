/*
 * Stand-in for CLEVER's shared library (org.clever.Common): one disk of a VM description.
 */
package org.clever.Common.VEInfo;

public class StorageSettings {

    private String diskPath;
}
