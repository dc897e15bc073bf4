package com.media.music.ui.theme;

/**
 * A colour scheme: the gradient of the screens (startColor to endColor), that of the dialogs
 * (backgroundStart to backgroundEnd), all colour resource ids, and the drawable id behind list
 * items.
 */
public class Theme {
    public final int startColor;
    public final int endColor;
    public final int backgroundStart;
    public final int backgroundEnd;
    public final int itemBackground;

    public Theme(int startColor, int endColor, int backgroundStart, int backgroundEnd, int itemBackground) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.backgroundStart = backgroundStart;
        this.backgroundEnd = backgroundEnd;
        this.itemBackground = itemBackground;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Theme)) return false;
        Theme theme = (Theme) o;
        return startColor == theme.startColor && endColor == theme.endColor
                && backgroundStart == theme.backgroundStart && backgroundEnd == theme.backgroundEnd
                && itemBackground == theme.itemBackground;
    }

    @Override
    public int hashCode() {
        return ((startColor * 31 + endColor) * 31 + backgroundStart) * 31 + backgroundEnd;
    }
}
