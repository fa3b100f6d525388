// Stand-in for FancyWalkthrough's FancyWalkthroughCard (com.shashank.sony.fancywalkthroughlib):
// one walkthrough page: title, description, optional icon, colours given as colour resource ids.
package com.shashank.sony.fancywalkthroughlib;

public class FancyWalkthroughCard {

    final String title;
    final String description;
    /** Drawable resource of the icon; null shows no icon. */
    final Integer imageResourceId;

    int backgroundColor;
    int titleColor;
    int descriptionColor;

    /** Icon size and margins, in pixels; 0 size means wrap_content. */
    int iconWidth;
    int iconHeight;
    int marginTop;
    int marginLeft;
    int marginRight;
    int marginBottom;

    public FancyWalkthroughCard(String title, String description, Integer imageResourceId) {
        this.title = title;
        this.description = description;
        this.imageResourceId = imageResourceId;
    }

    public void setBackgroundColor(int backgroundColorRes) {
        this.backgroundColor = backgroundColorRes;
    }

    public void setTitleColor(int titleColorRes) {
        this.titleColor = titleColorRes;
    }

    public void setDescriptionColor(int descriptionColorRes) {
        this.descriptionColor = descriptionColorRes;
    }

    public void setIconLayoutParams(int iconWidth, int iconHeight, int marginTop, int marginLeft,
                                    int marginRight, int marginBottom) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }
}
