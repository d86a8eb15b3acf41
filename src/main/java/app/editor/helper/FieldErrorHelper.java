/*
 * Holds the output folder path for each editing tool, plus a few input helpers. init builds every
 * path from external storage, the save folder name and a per-tool string resource. The paths stay
 * null until init has run, so it has to be called before any of them is read. The other methods
 * show a short toast, mark an input field with an error and turn a media title into a default
 * output file name.
 */
package app.editor.helper;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalor.movieeditorwithmusic.R;

public class FieldErrorHelper {
    public static String videoJoinerDir;
    public static String videoCutterDir;
    public static String videoConverterDir;
    public static String videoReverseDir;
    public static String videoSplitDir;
    public static String videoOmitDir;
    public static String videoSpeedDir;
    public static String videoMuteDir;
    public static String videoResizerDir;
    public static String videoCollageDir;
    public static String videoRotateDir;
    public static String videoMirrorDir;
    public static String videoVolumeDir;
    public static String videoBlackWhiteDir;
    public static String selnoRexDir;
    public static String videoCropDir;
    public static String audioMixerDir;
    public static String colorOverlayDir;
    public static String videoBlurDir;
    public static String boxBlurDir;
    public static String watermarkDir;
    public static String videoEffectDir;
    public static String videoBoomerangDir;
    public static String videoToAudioDir;
    public static String videoToGifDir;
    public static String videoToImageDir;
    public static String videoThumbnailDir;
    public static String tempDir;

    // Every folder is <external storage>/<Save_Folder_Name>/<tool folder>.
    public static void init(Context context) {
        // root ends in a slash and each tool folder name is appended to it. With a save folder
        // named Editor and a tool string Cut, the path is the external storage path followed by
        // /Editor/Cut.
        String root = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Save_Folder_Name) + "/";
        videoJoinerDir = root + context.getString(R.string.Join_Video);
        videoCutterDir = root + context.getString(R.string.Cut_Video);
        videoConverterDir = root + context.getString(R.string.Convert_Video);
        videoReverseDir = root + context.getString(R.string.Reverse_Video);
        videoSplitDir = root + context.getString(R.string.Split_Video);
        videoOmitDir = root + context.getString(R.string.Omit_Video);
        videoSpeedDir = root + context.getString(R.string.video_speed);
        videoMuteDir = root + context.getString(R.string.Mute_Video);
        videoResizerDir = root + context.getString(R.string.Resize_Video);
        videoCollageDir = root + context.getString(R.string.Collage_Video);
        videoRotateDir = root + context.getString(R.string.Rotate_Video);
        videoMirrorDir = root + context.getString(R.string.Mirror_Video);
        videoVolumeDir = root + context.getString(R.string.Volume_Video);
        videoBlackWhiteDir = root + context.getString(R.string.Black_And_White_Video);
        selnoRexDir = root + context.getString(R.string.Replace_Audio);
        videoCropDir = root + context.getString(R.string.Crop_Video);
        audioMixerDir = root + context.getString(R.string.Video_Audio_Mixer);
        colorOverlayDir = root + context.getString(R.string.Color_Overlay_Video);
        videoBlurDir = root + context.getString(R.string.Blur_Video);
        boxBlurDir = root + context.getString(R.string.Box_Blur_Video);
        watermarkDir = root + context.getString(R.string.Watermark_Video);
        videoEffectDir = root + context.getString(R.string.Effect_Video);
        videoBoomerangDir = root + context.getString(R.string.Boomerang_Video);
        videoToAudioDir = root + context.getString(R.string.ExtractAudio);
        videoToGifDir = root + context.getString(R.string.GIF);
        videoToImageDir = root + context.getString(R.string.Extract_Frame);
        videoThumbnailDir = root + context.getString(R.string.Thumbnail);
        // A fixed name rather than a string resource; the leading dot marks the folder as hidden
        // on Unix-like file systems.
        tempDir = root + ".Temp";
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showFieldError(EditText editText, TextView errorText) {
        // Focus moves to the field first, then the field takes the text of the given error view as
        // its error.
        editText.requestFocus();
        editText.setError(errorText.getText());
    }

    // The default output name: the title without its extension and without characters that a
    // file name cannot hold.
    public static String toFileName(String title) {
        // Only a dot after the first character counts as an extension, so .hidden keeps its whole
        // name. Only the last dot is cut, so My clip.v1.mp4 becomes My clip.v1.
        int dot = title.lastIndexOf('.');
        if (dot > 0) {
            title = title.substring(0, dot);
        }
        // Removes backslash, slash, colon, star, question mark, double quote, angle brackets and
        // the vertical bar, so a:b?.mp4 ends as ab. A title made only of such characters gives an
        // empty name.
        return title.replaceAll("[\\\\/:*?\"<>|]", "");
    }
}
