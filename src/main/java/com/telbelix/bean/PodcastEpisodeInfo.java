/*
 * Describes one podcast episode with ten string fields. The constructor fills eight of them;
 * language and episodeId start null until their setters run. Every field except audioUrl has a
 * setter, so audioUrl is fixed once the object is constructed.
 */
package com.telbelix.bean;

public class PodcastEpisodeInfo {
    private String title;
    private String feedUrl;
    private String audioUrl;
    private String pubDate;
    private String duration;
    private String coverUrl;
    private String author;
    private String description;
    private String language;
    private String episodeId;

    /**
     * Takes eight values in this order: title, feed, audio, date, duration, cover, author,
     * description. language and episodeId are left null, so callers that need them must call
     * setLanguage and setEpisodeId afterwards.
     */
    public PodcastEpisodeInfo(String title, String feedUrl, String audioUrl, String pubDate, String duration, String coverUrl, String author, String description) {
        this.title = title;
        this.feedUrl = feedUrl;
        this.audioUrl = audioUrl;
        this.pubDate = pubDate;
        this.duration = duration;
        this.coverUrl = coverUrl;
        this.author = author;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    /**
     * pubDate and duration are plain strings, stored as given with no parsing or validation.
     */
    public String getPubDate() {
        return pubDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * language is one of the two fields the constructor leaves null, so getLanguage returns null
     * until this has run.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }
}
