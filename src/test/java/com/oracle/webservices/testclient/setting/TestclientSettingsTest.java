/*
 * Round-trips the settings singleton through a file in a temporary directory: init on a missing
 * file writes nothing, save writes the values, and a second init loads them into a new instance.
 */
package com.oracle.webservices.testclient.setting;

import static org.junit.Assert.*;

import com.oracle.webservices.testclient.core.ws.cdf.config.parameter.KeyPair;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TestclientSettingsTest {

    @Test
    public void initSaveAndInitAgainRoundTripTheFile() throws Exception {
        File f = new File(Files.createTempDirectory("tcs").toFile(), "settings.xml");
        TestclientSettings.init(f);
        TestclientSettings s = TestclientSettings.getInstance();
        // The test expects init alone to leave the file absent until save is called.
        assertFalse(f.exists());
        KeyPair kp = new KeyPair();
        kp.setAlias("client");
        s.setKeyPair(kp);
        s.setUserName("alice");
        s.setPassword("pw");
        s.save();

        TestclientSettings.init(f);
        TestclientSettings back = TestclientSettings.getInstance();
        // A second init replaces the singleton instead of reusing the earlier object.
        assertNotSame(s, back);
        assertEquals("1.0", back.getVersion());
        assertEquals("client", back.getKeyPair().getAlias());
        assertEquals("alice", back.getUserName());
        assertEquals("pw", back.getPassword());
        FileUtils.delete(f.getParentFile());
    }
}
