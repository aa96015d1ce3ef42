/*
 * Immutable holder for one game in the more games dialog. JsonParserGameInfo builds these and
 * MoreGamesAdapter shows them. A field missing from the JSON reads as an empty string, as the
 * parser test checks for the link.
 */
package com.sydalix.sega_emulator.model;

/**
 * One entry of the more games list: its name, description, store link and icon file in the
 * assets "Icons/" folder.
 */
public class GamesInfo {
    private String name;
    private String description;
    private String link;
    private String icon;

    public GamesInfo(String name, String description, String link, String icon) {
        this.name = name;
        this.description = description;
        this.link = link;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }
}
