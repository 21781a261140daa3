package model;

import java.io.Serializable;

/**
 * One video as it travels between the screens and services in intents. duration holds
 * milliseconds as a string.
 */
public class VideoItem implements Serializable {
    public String path;
    public String url;
    public String title;
    public String duration;
    public String thumbnail;
    public String channelName;
}
