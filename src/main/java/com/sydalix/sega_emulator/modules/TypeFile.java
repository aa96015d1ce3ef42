/*
 * Holds one entry of a file listing: its kind, name and path, all of which can be changed through
 * setters. The kind is one of three enum values, so code that builds or reads a listing can branch
 * on DIR, FILE and BACK_DIR entries.
 */
package com.sydalix.sega_emulator.modules;

public class TypeFile {
    public enum EnumTypeFile {
        DIR,
        FILE,
        BACK_DIR
    }

    private EnumTypeFile typeFile;
    private String name;
    private String path;

    public TypeFile(EnumTypeFile typeFile, String name, String path) {
        this.typeFile = typeFile;
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EnumTypeFile getTypeFile() {
        return typeFile;
    }

    public void setTypeFile(EnumTypeFile typeFile) {
        this.typeFile = typeFile;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
