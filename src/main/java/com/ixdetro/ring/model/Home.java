/*
 * Holds the three lists of the home reply. Each list starts empty, so a getter returns null only
 * after a setter was given null.
 */
package com.ixdetro.ring.model;

import java.util.ArrayList;

/**
 * The older catalog's home reply: its categories, newest rings and hot rings.
 */
public class Home {
    private ArrayList<Category> categories = new ArrayList<Category>();
    private ArrayList<Ring> news = new ArrayList<Ring>();
    private ArrayList<Ring> hots = new ArrayList<Ring>();

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * Setters replace the list reference; they neither copy the new list nor merge it into the old
     * one.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public ArrayList<Ring> getNews() {
        return news;
    }

    public void setNews(ArrayList<Ring> news) {
        this.news = news;
    }

    public ArrayList<Ring> getHots() {
        return hots;
    }

    public void setHots(ArrayList<Ring> hots) {
        this.hots = hots;
    }
}
