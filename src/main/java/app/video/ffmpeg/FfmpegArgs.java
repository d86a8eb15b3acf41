/*
 * Builds ffmpeg argument arrays for the editor's clip operations: joining two clips, cutting a
 * time range, applying a given or preset video filter, and compositing three or four clips into
 * one split-screen frame. Every method is static and keeps no state. Each one builds a String
 * array that holds one ffmpeg argument per element, ending with the output path and then
 * -hide_banner; no method starts ffmpeg itself. The split-screen builders read each VideoItem's
 * path and duration and map the audio of the longest clip. They copy that audio for mkv output and
 * let ffmpeg re-encode it otherwise.
 */
package app.video.ffmpeg;

import app.common.text.StringUtils;
import app.editor.model.VideoItem;
import app.editor.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * All members are static builders with no fields, so calls need no setup and no particular order,
 * and each call allocates a fresh array. Paths and filter strings go into the arrays exactly as
 * received, with no quoting or escaping. Each element already stands for one whole ffmpeg
 * argument, so a path containing spaces still stays a single element.
 */
public class FfmpegArgs {

    // joins two clips one after the other
    public static String[] concatArgs(String firstVidPath, String secondVidPath, String outputVidPath) {
        // Both inputs feed the concat filter as two segments of one video stream each. concat
        // defaults to no audio streams, and only the joined [v] label is mapped, so the output has
        // no audio track. The concat filter expects both video streams to share frame size.
        // -qscale 1 is the finest quantizer step mpeg4 accepts, which gives the highest fixed
        // quality. -y lets ffmpeg overwrite an existing output file without asking.
        return new String[]{
                "-y", "-i", firstVidPath,
                "-i", secondVidPath, "-filter_complex",
                "[0:v] [1:v] concat=n=2:v=1 [v]",
                "-map", "[v]", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", outputVidPath, "-hide_banner"};
    }

    // cuts a part of a clip without re-encoding; times are given in milliseconds
    public static String[] cutClipArgs(long startTime, String inputPath, long duration, String outputPath) {
        // -ss comes before -i, so it is an input option and ffmpeg seeks in the source before
        // reading. With -vcodec copy and -acodec copy nothing is decoded, so the cut starts on a
        // keyframe rather than on the exact millisecond. ffmpeg reads -t as a length counted from
        // the seek point, not as an end position. For example, startTime 2000 and duration 3000
        // produce "-ss" for 2 s and "-t" for 3 s, which covers 2 s to 5 s of the source.
        return new String[]{
            "-ss", StringUtils.appendDivided(startTime, 1000L, StringUtils.builderOf("")), "-y", "-i", inputPath,
            "-t", StringUtils.appendDivided(duration, 1000L, StringUtils.builderOf("")), "-vcodec", "copy", "-acodec", "copy",
            "-preset", "ultrafast", outputPath, "-hide_banner"};
    }


    // applies the given video filter
    public static String[] videoFilterArgs(String inputPath, String filter, String outputPath) {
        // The filter string goes into -vf as given, so it must already be a valid ffmpeg filter
        // chain with one video input and one video output. Passing hflip, for example, yields -i,
        // the input path, -vf, hflip, -preset, ultrafast, the output path and -hide_banner. No
        // codec, rate or audio option is set, so ffmpeg picks encoders from the output extension.
        // Without -y, ffmpeg asks before replacing an existing output file.
        return new String[]{
            "-i", inputPath, "-vf", filter,
            "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    // video filter preset
    public static String[] invertedCurveArgs(String inputPath, String outputPath){
        // Each curves channel takes space-separated input/output pairs between 0 and 1; ffmpeg
        // interpolates a smooth curve through them and clips the result to that range. Here red
        // reaches full output already at input 0.909804, green is lifted (0.101961 maps to
        // 0.188235) and blue is lowered (0.227451 maps to 0.070588). The options after the filter
        // form the output block most presets repeat: 30 frames per second, a 4:3 display aspect,
        // stereo audio sampled at 22050 Hz and encoded at 48000 bit/s, and mpeg4 video at 2097k
        // bit/s.
        return new String[]{
            "-i", inputPath, "-vf", "curves=r='0/0 .909804/1.000000 1/1':g='0/0 .101961/.188235 1/1':b='0/0 .227451/.070588 1/1'",
            "-r", "30", "-aspect", "4:3",
            "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    // video filter preset
    public static String[] edgeDetectArgs(String inputPath, String outputPath){
        // edgedetect searches for edges using low and high hysteresis thresholds between 0 and 1,
        // and high=0 puts the upper threshold at its minimum. mode=colormix mixes the frame's
        // colours into the result instead of using the default mode, which draws plain lines on
        // black. The remaining options match the output block of the curve presets.
        return new String[]{
            "-i", inputPath, "-vf", "edgedetect=mode=colormix:high=0", "-r", "30", "-aspect", "4:3",
            "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec",
            "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner" };
    }

    // adds uniform noise of the given strength
    public static String[] noiseFilterArgs(String inputPath, int powerOfNoise, String outputPath){
        // powerOfNoise is inserted into the filter string as given. alls sets one strength for
        // every pixel component, and allf=u asks for uniform noise. With powerOfNoise 20 the
        // filter reads noise=alls=20:allf=u. ffmpeg accepts strengths from 0 to 100 and stops with
        // an error on a value outside that range, so the caller must keep the number within it.
        return new String[]{
            "-i", inputPath, "-vf", "noise=alls=" + powerOfNoise + ":allf=u", "-r", "30",
            "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4",
            "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    // video filter preset
    public static String[] cinematicCurveArgs(String inputPath, String outputPath){
        // Green has no 0/0 point: its first pair .000000/.105882 maps black in the green channel
        // to about 0.106, so the darkest pixels gain some green. Red and blue keep 0/0 and 1/1
        // ends and bend only through their interior points.
        return new String[]{
            "-i", inputPath, "-vf", "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':b='0/0 .027451/.109804 .929412/.956863 1/1'",
            "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    // video filter preset
    public static String[] highContrastCurveArgs(String inputPath, String outputPath){
        // Unlike the other presets, the curves go through -filter_complex. With a single input and
        // no pad labels, ffmpeg connects that input's video and sends the result to the output, as
        // -vf would. -pix_fmt yuvj422p asks for full-range YUV with 4:2:2 chroma, and frame rate,
        // aspect, bitrates and codecs are left to ffmpeg's defaults for the output extension. Red
        // rises steeply (0.34 maps to 0.81) while blue dips slightly (0.60 maps to 0.56).
        return new String[]{
            "-i", inputPath, "-filter_complex", "curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'",
            "-pix_fmt", "yuvj422p", "-preset", "ultrafast", outputPath, "-hide_banner"};
    }

    // video filter preset
    public static String[] vintageCurveArgs(String path, String outputPath) {
        // Blue starts from 0.298039 mapped to 0.392157, which lifts dark blue values. Both green
        // interior points map lower (0.270588 to 0.196078 and 0.596078 to 0.498039), pulling green
        // down through the middle tones. Red is raised at both of its interior points.
        return new String[]{
                "-i", path, "-vf", "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':g='0/0 .270588/.196078 .596078/.498039 1/1':b='0/0 .298039/.392157 .886275/.882353 1/1'\n",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }


    // video filter preset
    public static String[] coolCurveArgs(String path, String outputPath) {
        // Red has four interior points and lifts its darkest range most (0.082353 maps to
        // 0.250980), then runs near the identity line and dips just below it at 0.619608. Green
        // and blue each bend through two points and keep 0/0 and 1/1 ends.
        return new String[]{
                "-i", path, "-vf", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':g='0/0 .396078/.380392 .533333/.494118 1/1':b='0/0 .207843/.235294 .450980/.494118 1/1'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] tealCurveArgs(String path, String outputPath) {
        // Blue ends at 1/.768627 rather than 1/1, so full blue input gives only about 0.77, while
        // its point 0.172549 mapped to 0.4 lifts dark blue. Red and green each raise their single
        // interior point and keep 1/1 ends.
        return new String[]{
                "-i", path, "-vf", "curves=r='0/0 .105882/.321569 1/1':g='0/0 .207843/.290196 1/1':b='0/0 .172549/.400000 1/.768627'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] goldenCurveArgs(String path, String outputPath) {
        // All three channels keep 0/0 and 1/1 ends and place their interior points below an input
        // of 0.41, so the changes sit in the darker half. Red passes below identity at 0.290196
        // (mapped to 0.258824) and above it at 0.403922 (mapped to 0.517647), so its curve crosses
        // the identity line between those inputs.
        return new String[]{
                "-i", path, "-vf", "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':g='0/0 .325490/.298039 .368627/.407843 1/1':b='0/0 .156863/.207843 .313725/.325490 1/1'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }


    // video filter preset
    public static String[] brightCurveArgs(String inputPath, String outputPath) {
        // The red points 0/0 and .031373/.000000 map every red input from 0 to 0.031373 to 0.
        return new String[]{
                "-i", inputPath, "-vf", "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1':g='0/0 .101961/.109804 .619608/.619608 1/1':b='0/0 .066667/.184314 .756863/.717647 1/.905882'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] dimCurveArgs(String path, String outputPath) {
        // Blue starts at 0/.160784, so black input still yields blue of about 0.16. Red stays
        // below identity at each interior point (0.384314 maps to 0.309804), while green stays
        // above it at each one (0.313725 maps to 0.388235).
        return new String[]{
                "-i", path, "-vf", "curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':b='0/.160784 .301961/.392157 .839216/.839216 1/1'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] warmCurveArgs(String inputPath, String outputPath) {
        // Green and blue end below 1/1, so full input in those channels is capped at 0.894118 and
        // 0.815686.
        return new String[]{
                "-i", inputPath, "-vf", "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':g='0/0 .356863/.364706 1/.894118':b='0/0 .270588/.427451 .498039/.529412 1/.815686'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] fadedCurveArgs(String inputPath, String outputPath) {
        // Red stays at 0 for inputs up to 0.117647, because the curve runs from 0/0 to .117647/0.
        return new String[]{
                "-i", inputPath, "-vf", "curves=r='0/0 .117647/0 1/1':g='0/0 .125490/.101961 .345098/.368627 1/1':b='0/0 .305882/.419608 .878431/.929412 1/1'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] faintCurveArgs(String inputPath, String outputPath) {
        // The blue list has six interior points, and interpolation runs between each neighbouring
        // pair.
        return new String[]{
                "-i", inputPath, "-vf", "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }

    // video filter preset
    public static String[] redBlueCurveArgs(String inputPath, String outputPath) {
        // Green is '0/0 1/1', so the green channel passes through unchanged.
        return new String[]{
                "-i", inputPath, "-vf", "curves=r='0/0 .250980/.247059 .462745/.525490':g='0/0 1/1':b='0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1'",
                "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", outputPath, "-hide_banner"
        };
    }




    /**
     * Composes four clips on a 640x660 canvas divided into three 220-pixel rows. Clip 0 fills the
     * top row at 640x220, and clips 1 and 2 stack in the left half of the lower rows at 320x220
     * (y=220 and y=440). Clip 3 fills the right half of both lower rows at 320x440 (x=320, y=220).
     * scale takes fixed sizes, so each clip is stretched to its cell whatever its own aspect
     * ratio. The list must hold at least four items, and any after the fourth are ignored.
     */
    public static String[] quadGridArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        // The four durations are copied into a separate list only so Collections.max can find the
        // longest; the VideoItem list is not changed. With fewer than four items, one of these get
        // calls throws IndexOutOfBoundsException before any arguments are built.
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);
        durations.add(clipArrayList.get(3).duration);

        // maxVal equals at least one clip's duration, so one of the four checks matches in
        // whichever extension branch runs. The checks go from clip 0 upward and the first match
        // returns, so a tie goes to the lowest index. For example, durations 5000, 8000, 8000 and
        // 3000 give maxVal 8000 and '-map 1:a'.
        int maxVal = Collections.max(durations);

        // The extension result is compared with equals, so only a value of exactly mkv, in
        // lowercase, takes the copy branch. Any other value, MKV included, takes the branch
        // without -c:a.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")) {
            // Each branch feeds all four inputs through the same graph. nullsrc makes the empty
            // base, and setpts=PTS-STARTPTS shifts each clip so its first frame sits at time zero
            // and all four start together. Each overlay stage then paints one cell onto the
            // previous result. By default overlay keeps showing a finished clip's last frame.
            // Because the null base has no end, -shortest stops the output when the mapped audio
            // runs out. The longest clip must have an audio stream for its '-map N:a' to match
            // anything.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath,
                        "-hide_banner"};
            }
            // Reached when clip 1 is the longest and clip 0 is shorter. For durations 4000, 9000,
            // 2000 and 9000 this branch returns '-map 1:a', because clip 3's equal duration is
            // checked only later.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath,
                        "-hide_banner"};
            }
            // Clip 2 wins only when clips 0 and 1 are both strictly shorter than it.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath,
                        "-hide_banner"};
            }
            // Reached only when clip 3 is strictly longer than all three others, as with 3000,
            // 3000, 3000 and 7000.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath,
                        "-hide_banner"};
            }
        }else{
            // Without -c:a, ffmpeg decodes the chosen audio and re-encodes it with the output
            // format's default audio encoder. The video options and graph are the same as in the
            // mkv branch. Clip 0 takes this branch whenever its duration equals maxVal.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath,
                        "-hide_banner"};
            }
            // Chosen when clip 1 holds maxVal and clip 0 is shorter; the arguments differ from the
            // clip 0 case only in '-map 1:a'.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath,
                        "-hide_banner"};
            }
            // Chosen when clip 2 holds maxVal and neither earlier clip reaches it.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath,
                        "-hide_banner"};
            }
            // Chosen only when clip 3 alone holds maxVal. For example, durations 1000, 2000, 3000
            // and 4000 return '-map 3:a' with re-encoded audio.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220", "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath,
                        "-hide_banner"};
            }
        }
        //This return should not get reached, to prevent error
        return null;
    }

    /**
     * Builds the same four-input command as quadGridArgs, with audio from the longest clip, but
     * with the lower area mirrored. Clip 0 spans the top row at 640x220, and clip 1 fills the left
     * half of the lower two rows at 320x440 from y=220. Clips 2 and 3 stack in the right half at
     * 320x220, at x=320 with y=220 and y=440. The canvas is again 640x660, and the list needs at
     * least four items.
     */
    public static String[] quadLeftGridArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        // Only the durations are gathered here; each branch reads the paths from the list again.
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);
        durations.add(clipArrayList.get(3).duration);

        // A tie on the largest duration resolves to the lowest index, because the checks below run
        // from clip 0 and return on the first match.
        int maxVal = Collections.max(durations);

        // Case matters in this comparison: the copy branch runs only for a lowercase mkv result.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")){
            // Paint order here is the top row, then the left column, then the two right cells.
            // None of the cells overlap, so each pixel of the 640x660 canvas is covered by exactly
            // one clip. With '-c:a copy' the audio of clip 0 passes into the mkv without decoding.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 1, the tall left column, supplies the copied audio when it is the longest and
            // clip 0 is shorter.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 2, the upper-right cell, supplies the audio when clips 0 and 1 are both
            // shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 3, the lower-right cell, supplies the audio only when it is strictly longer
            // than the other three.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }

        }else {
            // Same graph as the mkv branch but without -c:a, so the chosen audio is re-encoded
            // with the output format's default encoder. For durations 6000, 6000, 1000 and 1000
            // this first check matches and returns '-map 0:a'.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][left] overlay=y=220 [tmp2];" +
                                "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 1, reached when clip 1 holds maxVal and clip 0 does not.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][left] overlay=y=220 [tmp2];" +
                                "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 2, reached when neither clip 0 nor clip 1 equals maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][left] overlay=y=220 [tmp2];" +
                                "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 3, reached only when clip 3 alone is the longest.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{
                        "-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path,
                        "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex",
                        "nullsrc=size=640x660 [base];" +
                                "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                                "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                                "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                                "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                                "[base][top] overlay [tmp1];" +
                                "[tmp1][left] overlay=y=220 [tmp2];" +
                                "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                                "[tmp3][bottomright] overlay=x=320:y=440", "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        //This return should not be reached
        return null;
    }

    /**
     * Puts clips 0 and 1 side by side in the top row at 320x220 each (x=0 and x=320), all on a
     * 640x660 canvas. Clip 2 runs across the middle row and clip 3 across the bottom row, each at
     * 640x220 (y=220 and y=440). The graph paints the two full-width rows first and the two top
     * cells last. Because no cells overlap, changing that order would not change the picture.
     * Needs at least four items.
     */
    public static String[] quadMiddleGridArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);
        durations.add(clipArrayList.get(3).duration);

        // Collections.max returns a value taken from the list, so one of the equality checks below
        // matches. For durations 2500, 2500, 2500 and 2500 the first check returns '-map 0:a'.
        int maxVal = Collections.max(durations);

        // Only a result exactly equal to lowercase mkv takes the audio-copy branch.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")){
            // The labels topleft, topright, middle and bottom name the cells fed by inputs 0 to 3
            // in that order. The unlabelled final overlay output is what ffmpeg encodes as the
            // video stream, next to the mapped audio.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath, "-hide_banner"};
            }
            // Copied audio from clip 1, the top-right cell, when it is the first clip holding
            // maxVal.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 2, the middle row, when clips 0 and 1 are both shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 3, the bottom row, only when it is strictly longer than all
            // the others.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }

        }else{
            // For non-mkv output the graph and video options match the mkv branch. With no -c:a,
            // ffmpeg re-encodes the audio of the first clip holding maxVal, here clip 0.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 1 is used when it holds maxVal and clip 0 is shorter; for example, 1000, 5000,
            // 5000 and 2000 return '-map 1:a'.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 2 is used when it is the first clip holding maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 3 is used only when it is the sole clip holding maxVal.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320", "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        //this return should never get reached
        return null;
    }

    /**
     * Stacks clip 0 and clip 1 as full-width rows at 640x220 (y=0 and y=220) on a 640x660 canvas.
     * The bottom row is split between clip 2 on the left and clip 3 on the right, each at 320x220
     * (x=0 and x=320, y=440). The four cells do not overlap and together fill the canvas. At least
     * four items are required.
     */
    public static String[] quadBottomGridArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);
        durations.add(clipArrayList.get(3).duration);

        // The longest duration decides the audio source. A tie goes to the lowest index, because
        // the checks run in index order and return on the first match.
        int maxVal = Collections.max(durations);

        // The mkv comparison is exact and case-sensitive.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")){
            // Overlay order follows the layout from top to bottom: the full rows first, then the
            // bottom-left and bottom-right cells. -shortest, together with the endless null base,
            // lets the mapped audio set where the output ends.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 1, the middle row, supplies the copied audio when it is the first clip holding
            // maxVal.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 2, the bottom-left cell, supplies it when clips 0 and 1 are both shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Clip 3, the bottom-right cell, supplies it only when strictly longest, as with 2000,
            // 2000, 2000 and 2100.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }

        }else{
            // Same graph without -c:a, so ffmpeg re-encodes the chosen audio for the output
            // format.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 1 when it is the first clip to hold maxVal.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 2 when neither earlier clip holds maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 3 when it alone holds maxVal.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440", "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        //error catch that shouldn't be reached
        return null;
    }

    /**
     * Places clip 0 across the top row and clip 3 across the bottom row, each at 640x220, on a
     * 640x660 canvas. The middle row is split between clip 1 on the left and clip 2 on the right,
     * each at 320x220 (x=0 and x=320, y=220). The bottom row is painted before the middle cells;
     * since the cells do not overlap, the order has no visible effect. Requires at least four
     * items.
     */
    public static String[] quadMiddleSplitArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);
        durations.add(clipArrayList.get(3).duration);

        // For durations 3000, 4000, 4000 and 4000, maxVal is 4000 and the clip 1 check is the
        // first to match, giving '-map 1:a'.
        int maxVal = Collections.max(durations);

        // Exact lowercase match only; any other extension result takes the re-encode branch.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")) {
            // Copied audio from clip 0, the top row. This check runs first, so clip 0 wins every
            // tie it is part of.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 1, the middle-left cell, when clip 0 is shorter than it.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 2, the middle-right cell, when clips 0 and 1 are both
            // shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 3, the bottom row, only when it is strictly the longest.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "3:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }

        }else {
            // Without -c:a the audio is re-encoded with the output format's default encoder;
            // otherwise the arguments match the mkv branch. Clip 0 wins any tie here too.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 1 when it is the first clip holding maxVal.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 2 when neither earlier clip holds maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 3 when it alone holds maxVal.
            if (maxVal == clipArrayList.get(3).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-i", clipArrayList.get(3).path, "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220", "-map", "3:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        // not reached: the longest clip is always one of the inputs
        return null;
    }

    /**
     * Composes three clips on a 640x560 canvas split into two 280-pixel rows. Clips 0 and 1 share
     * the top row at 320x280 (x=0 and x=320). Clip 2, labelled lowerleft, spans the whole bottom
     * row at 640x280 from y=280. The bottom row is painted first and the two top cells after it,
     * with no overlap. The list must hold at least three items, and only the first three are read.
     * Each extension branch has three audio checks instead of four.
     */
    public static String[] tripleStackArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);

        // maxVal is the longest of the three durations. Ties go to the lowest index, so 7000, 7000
        // and 1000 give '-map 0:a'.
        int maxVal = Collections.max(durations);

        // The copy branch runs only when the extension result is exactly lowercase mkv.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")) {
            // setpts=PTS-STARTPTS aligns all three clips at time zero. Once a clip ends, overlay
            // repeats its last frame. -shortest stops at the end of the mapped audio, so in this
            // branch the length of clip 0's audio sets the output length.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                        "[base][lowerleft] overlay=y=280 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][upperright] overlay=x=320", "-map", "0:a", "-c:a",
                        "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 1, the upper-right cell, when clip 0 is shorter.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                        "[base][lowerleft] overlay=y=280 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][upperright] overlay=x=320", "-map", "1:a", "-c:a",
                        "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from clip 2, the bottom row, when both upper clips are shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                        "[base][lowerleft] overlay=y=280 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][upperright] overlay=x=320", "-map", "2:a", "-c:a",
                        "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath, "-hide_banner"};
            }
        }else{
            // For non-mkv output the chosen audio is re-encoded with the format's default encoder.
            // The graph and video options match the mkv branch.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                        "[base][lowerleft] overlay=y=280 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][upperright] overlay=x=320", "-map", "0:a", "-c:v",
                        "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 1 when it is the first clip holding maxVal, as with 2000,
            // 6000 and 6000.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                        "[base][lowerleft] overlay=y=280 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][upperright] overlay=x=320", "-map", "1:a", "-c:v",
                        "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from clip 2 when it alone holds maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                        "[base][lowerleft] overlay=y=280 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][upperright] overlay=x=320", "-map", "2:a", "-c:v",
                        "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        //should not be reached
        return null;
    }

    /**
     * Puts clip 2 in a full-height left column at 320x560 on a 640x560 canvas. Clips 0 and 1 stack
     * in the right column at 320x280 (x=320, y=0 and y=280). The column is painted first, then the
     * two right cells; they do not overlap and together fill the canvas. Input order differs from
     * screen order, so the audio index names the input, not the position. Requires at least three
     * items.
     */
    public static String[] tripleColumnArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);

        // Ties on the longest duration resolve to the lowest input index, not to the largest cell.
        int maxVal = Collections.max(durations);

        // Only an exact lowercase mkv result copies the audio.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")) {
            // Copied audio from input 0, which is drawn in the upper-right cell.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                        "[base][left] overlay [tmp1];" +
                        "[tmp1][upperright] overlay=x=320 [tmp2];" +
                        "[tmp2][lowerright] overlay=x=320:y=280", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath, "-hide_banner"};
            }
            // Copied audio from input 1, the lower-right cell, when input 0 is shorter.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                        "[base][left] overlay [tmp1];" +
                        "[tmp1][upperright] overlay=x=320 [tmp2];" +
                        "[tmp2][lowerright] overlay=x=320:y=280", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath, "-hide_banner"};
            }
            // Copied audio from input 2, the left column, when inputs 0 and 1 are both shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                        "[base][left] overlay [tmp1];" +
                        "[tmp1][upperright] overlay=x=320 [tmp2];" +
                        "[tmp2][lowerright] overlay=x=320:y=280", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }else{
            // Re-encoded audio from input 0. This check runs first in the non-mkv branch and wins
            // every tie it is part of.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                        "[base][left] overlay [tmp1];" +
                        "[tmp1][upperright] overlay=x=320 [tmp2];" +
                        "[tmp2][lowerright] overlay=x=320:y=280", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast",  outputPath, "-hide_banner"};
            }
            // Re-encoded audio from input 1 when it is the first to hold maxVal.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                        "[base][left] overlay [tmp1];" +
                        "[tmp1][upperright] overlay=x=320 [tmp2];" +
                        "[tmp2][lowerright] overlay=x=320:y=280", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from input 2 when it alone holds maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                        "[base][left] overlay [tmp1];" +
                        "[tmp1][upperright] overlay=x=320 [tmp2];" +
                        "[tmp2][lowerright] overlay=x=320:y=280", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        //should not get reached
        return null;
    }

    /**
     * Mirror of tripleColumnArgs on a 640x560 canvas. Clip 2 fills a full-height right column at
     * 320x560 from x=320. Clips 0 and 1 stack in the left column at 320x280 (y=0 and y=280). The
     * right column is painted first, and the cells do not overlap. Requires at least three items.
     */
    public static String[] tripleRightColumnArgs(ArrayList<VideoItem> clipArrayList, String outputPath) {
        ArrayList<Integer> durations = new ArrayList<>();
        durations.add(clipArrayList.get(0).duration);
        durations.add(clipArrayList.get(1).duration);
        durations.add(clipArrayList.get(2).duration);

        // For durations 1500, 1500 and 4500, maxVal is 4500 and only the clip 2 check matches.
        int maxVal = Collections.max(durations);

        // Only an exact lowercase mkv result takes the audio-copy branch.
        String ext = MediaUtils.getFileExtension(outputPath);
        // audio is taken from the longest clip; mkv output copies it unchanged
        if(ext.equals("mkv")) {
            // Copied audio from input 0, the upper-left cell, whenever input 0 holds maxVal.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280", "-map", "0:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from input 1, the lower-left cell, when input 0 is shorter.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280", "-map", "1:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Copied audio from input 2, the right column, when both left clips are shorter.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280", "-map", "2:a",
                        "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }else{
            // Re-encoded audio from input 0; the graph and video options match the mkv branch.
            if (maxVal == clipArrayList.get(0).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280", "-map", "0:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from input 1 when it is the first to hold maxVal.
            if (maxVal == clipArrayList.get(1).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280", "-map", "1:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
            // Re-encoded audio from input 2 when it alone holds maxVal.
            if (maxVal == clipArrayList.get(2).duration) {
                return new String[]{"-i", clipArrayList.get(0).path, "-i", clipArrayList.get(1).path, "-i", clipArrayList.get(2).path, "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280", "-map", "2:a",
                        "-c:v", "libx264", "-shortest", "-preset", "ultrafast", outputPath, "-hide_banner"};
            }
        }
        //should not be reached
        return null;
    }
}
