/*
 * Carries one push as parsed JSON. The private fields have no setters and no constructor, so only
 * a reflection-based parser can fill them, and their names, snake_case included, have to match the
 * keys of the push. Every getter returns null for a key the push left out. Style groups the look
 * (Text with its Font, Background, sizes) and Click holds the tap action, which MqttMessageButtons
 * reuses for each button.
 */
package com.lantevio.sdkutil.subscribe.MqttMessage;

import java.util.List;

/**
 * One MQTT push. type picks what it shows (marquee, alert, popup, ...); the other fields belong to
 * the types that use them.
 */
public class MqttMessageBody {
    private String type;
    private String title;
    private String message;
    private String url;
    private String action;
    /**
     * Numeric and yes/no values such as speed, count, is_alpha and close_button are kept as text,
     * so whoever reads them has to parse them and cope with null or unparsable text.
     */
    private String speed;
    private String count;
    private String position;
    private String direction;
    private String is_alpha;
    private String close_button;
    private String close_docker;
    private String shade_close;
    private String icon_url;
    private String retry;
    /**
     * This is null when the push has no style block, so a chain like
     * getStyle().getText().getColor() needs a null check at each level.
     */
    private Style style;
    private Click click;
    /**
     * The list itself is returned, so a caller that changes it changes this body; it is null when
     * the push sends no buttons.
     */
    private List<MqttMessageButtons> buttons;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCount() {
        return count;
    }

    public String getPosition() {
        return position;
    }

    public String getDirection() {
        return direction;
    }

    public String getIs_alpha() {
        return is_alpha;
    }

    public String getClose_button() {
        return close_button;
    }

    public String getClose_docker() {
        return close_docker;
    }

    public String getShade_close() {
        return shade_close;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getRetry() {
        return retry;
    }

    public Style getStyle() {
        return style;
    }

    public Click getClick() {
        return click;
    }

    public List<MqttMessageButtons> getButtons() {
        return buttons;
    }

    /**
     * Describes the look of the shown view: text style, background and size, with each size kept
     * as text.
     */
    public static class Style {
        private Text text;
        private Background background;
        private String landscape;
        private String width;
        private String height;

        public Text getText() {
            return text;
        }

        public Background getBackground() {
            return background;
        }

        public String getLandscape() {
            return landscape;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }

    public static class Text {
        private String color;
        private Font font;

        public String getColor() {
            return color;
        }

        public Font getFont() {
            return font;
        }
    }

    public static class Font {
        private String size;

        public String getSize() {
            return size;
        }
    }

    /**
     * Color and alpha are separate strings, so the alpha is not folded into the color text here.
     */
    public static class Background {
        private String color;
        private String alpha;

        public String getColor() {
            return color;
        }

        public String getAlpha() {
            return alpha;
        }
    }

    /**
     * What a tap does: action "jump" opens url.
     */
    public static class Click {
        private String action;
        private String url;

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
