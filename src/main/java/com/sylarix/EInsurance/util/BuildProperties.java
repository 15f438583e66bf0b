package com.sylarix.EInsurance.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The system build properties, read from /system/build.prop (e.g. "ro.miui.ui.version.name" on
 * MIUI).
 */
public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        // Environment.getRootDirectory() is the system directory, so this opens build.prop there.
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /** Reads the build properties; throws IOException when the file cannot be read. */
    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(final String name, final String defaultValue) {
        // Gives defaultValue when the property is not in the file.
        return properties.getProperty(name, defaultValue);
    }
}
