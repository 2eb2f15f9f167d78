/*
 * Hosts one AssetGroup, becoming its hostView, and draws it with one uniform scale that fits the
 * group inside the view, centred on both axes.
 */
package com.prisanex.xeffect.ve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import lib.app.core.ve.template.AssetGroup;
import lib.app.core.ve.template.GroupSize;

/** One group of the template at full size: drawn scaled to fit the view, centred. */
public class TemplateView extends View {

    public AssetGroup assetGroup;

    public TemplateView(Context context) {
        super(context);
    }

    public void setAssetGroup(AssetGroup assetGroup) {
        this.assetGroup = assetGroup;
        // The group keeps this view as its host; a null group throws here.
        assetGroup.hostView = this;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a group is set or before layout has given the view a size.
        if (assetGroup == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        GroupSize size = assetGroup.getSize();
        // The smaller ratio keeps the whole group visible: a 1000x500 group in a 500x500 view
        // scales by 0.5 and ends 500 wide, 250 tall.
        float scale = Math.min((float) getWidth() / size.width, (float) getHeight() / size.height);
        // save and restore keep this translation and scale from reaching anything drawn later on
        // the canvas.
        canvas.save();
        // In that example the group is moved (500 - 250) / 2 = 125 px down and 0 across.
        canvas.translate((getWidth() - size.width * scale) / 2, (getHeight() - size.height * scale) / 2);
        canvas.scale(scale, scale);
        assetGroup.draw(canvas);
        canvas.restore();
    }
}
