/*
 * Expects CleverConnection to refuse both the configuration check and a command while no configure
 * call has been made in this class.
 */
package it.infn.ct.clever.adminlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;

import org.clever.Common.Exceptions.CleverException;
import org.junit.Test;

public class NotConfiguredTest {

    @Test
    public void callsFailBeforeConfigure() {
        assertFalse(CleverConnection.checkConfiguration());
        CleverException e = assertThrows(CleverException.class,
                () -> CleverConnection.execAtomicSyncAdminCommand("InfoAgent", "listHostManager", new ArrayList()));
        assertEquals("Connection not configured yet", e.getMessage());
    }
}
