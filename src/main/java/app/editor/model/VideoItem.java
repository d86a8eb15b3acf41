/*
 * Plain holder for one video's details; size and resolution are kept as ready-made strings and
 * duration as an int.
 */
package app.editor.model;

public class VideoItem {
    public long id;
    public String path;
    public String title;
    public String size;
    public int duration;
    public String resolution;

    public VideoItem(long id, String path, String title, String size, int duration, String resolution) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
    }
}
