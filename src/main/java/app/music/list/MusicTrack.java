/*
 * Plain holder for one audio track's media details, filled once by the constructor. Every field is
 * public and can be changed afterwards, with ids kept as numbers and the file location as a path
 * string.
 */
package app.music.list;

public class MusicTrack {
    public long id;
    public String title;
    public String artist;
    public String album;
    public int duration;
    public int trackNumber;
    public int artistId;
    public long albumId;
    public String path;
    public int year;
    public String composer;

    public MusicTrack(long id, String title, String artist, String album, int duration, int trackNumber, int artistId, long albumId, String path, int year, String composer) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.artistId = artistId;
        this.albumId = albumId;
        this.path = path;
        this.year = year;
        this.composer = composer;
    }
}
