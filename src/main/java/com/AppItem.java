package com;

/**
 * One app tile: its name, the address of its logo and the link that a tap opens.
 */
public class AppItem {

    private final String name;
    private final String logo;
    private final String link;

    public AppItem(String name, String logo, String link) {
        this.name = name;
        this.logo = logo;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }
}
