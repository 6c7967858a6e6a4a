package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emotions of the chat. A chat message carries an emotion as a code such as "[smile]"; on screen
 * the code is replaced by the emotion's picture (an emoji glyph) through an EmotionSpan.
 */
public class SpanStringUtils {

    private static final Pattern EMOTION_CODE_PATTERN = Pattern.compile("\\[[a-z_]+\\]");

    /**
     * code -> emoji glyph shown for it, in the order of the emotion panel
     */
    private static final Map<String, String> EMOTIONS = new LinkedHashMap<>();

    static {
        EMOTIONS.put("[smile]", "\uD83D\uDE0A");
        EMOTIONS.put("[grin]", "\uD83D\uDE01");
        EMOTIONS.put("[laugh]", "\uD83D\uDE02");
        EMOTIONS.put("[wink]", "\uD83D\uDE09");
        EMOTIONS.put("[love]", "\uD83D\uDE0D");
        EMOTIONS.put("[cool]", "\uD83D\uDE0E");
        EMOTIONS.put("[think]", "\uD83E\uDD14");
        EMOTIONS.put("[surprise]", "\uD83D\uDE2E");
        EMOTIONS.put("[sad]", "\uD83D\uDE22");
        EMOTIONS.put("[cry]", "\uD83D\uDE2D");
        EMOTIONS.put("[angry]", "\uD83D\uDE20");
        EMOTIONS.put("[sleepy]", "\uD83D\uDE34");
        EMOTIONS.put("[shy]", "\uD83D\uDE33");
        EMOTIONS.put("[speechless]", "\uD83D\uDE11");
        EMOTIONS.put("[thumbs_up]", "\uD83D\uDC4D");
        EMOTIONS.put("[thumbs_down]", "\uD83D\uDC4E");
        EMOTIONS.put("[ok]", "\uD83D\uDC4C");
        EMOTIONS.put("[clap]", "\uD83D\uDC4F");
        EMOTIONS.put("[handshake]", "\uD83E\uDD1D");
        EMOTIONS.put("[heart]", "\u2764\uFE0F");
        EMOTIONS.put("[flower]", "\uD83C\uDF39");
    }

    /**
     * Turns the emotion codes of a text into emotion pictures.
     */
    public static SpannableString parseEmotionString(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        setEmotionSpans(spannableString);
        return spannableString;
    }

    /**
     * (Re)sets the emotion pictures of a text: every known emotion code gets an EmotionSpan.
     */
    static void setEmotionSpans(Spannable text) {
        for (EmotionSpan span : text.getSpans(0, text.length(), EmotionSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = EMOTION_CODE_PATTERN.matcher(text);
        while (matcher.find()) {
            String emoji = EMOTIONS.get(matcher.group());
            if (emoji != null) {
                text.setSpan(new EmotionSpan(emoji), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The emotion codes in the order of the emotion panel.
     */
    static List<String> getEmotionCodes() {
        return new ArrayList<>(EMOTIONS.keySet());
    }

    /**
     * The picture (emoji glyph) of an emotion code.
     */
    static String getEmotion(String code) {
        return EMOTIONS.get(code);
    }

    /**
     * Draws an emoji glyph in place of the emotion code it covers.
     */
    private static class EmotionSpan extends ReplacementSpan {
        private final String emoji;

        EmotionSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
