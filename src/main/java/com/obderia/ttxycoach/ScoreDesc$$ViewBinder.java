/*
 * Connects ScoreDesc to its layout. bind finds fifteen required views by id and casts each into
 * the matching target field: the item name, the test field, test method and score method texts,
 * ten description texts and one image. unbind sets the same fifteen fields back to null. No click
 * handlers are attached, so nothing stays on the views after unbind.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;

public class ScoreDesc$$ViewBinder<T extends ScoreDesc> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the layout lacks that id. A renamed or
        // removed view is therefore caught when the screen opens, not on first use.
        view = finder.findRequiredView(source, R.id.item_name, "field 'tvItemName'");
        target.tvItemName = finder.castView(view, R.id.item_name, "field 'tvItemName'");
        view = finder.findRequiredView(source, R.id.test_field, "field 'tvTestField'");
        target.tvTestField = finder.castView(view, R.id.test_field, "field 'tvTestField'");
        view = finder.findRequiredView(source, R.id.test_method, "field 'tvTestMethod'");
        target.tvTestMethod = finder.castView(view, R.id.test_method, "field 'tvTestMethod'");
        view = finder.findRequiredView(source, R.id.score_method, "field 'tvScoreMethod'");
        target.tvScoreMethod = finder.castView(view, R.id.score_method, "field 'tvScoreMethod'");
        // The ten description views are bound from ten down to one, each to the field named for
        // the same number.
        view = finder.findRequiredView(source, R.id.desc_ten, "field 'tvDescTen'");
        target.tvDescTen = finder.castView(view, R.id.desc_ten, "field 'tvDescTen'");
        view = finder.findRequiredView(source, R.id.desc_nine, "field 'tvDescNine'");
        target.tvDescNine = finder.castView(view, R.id.desc_nine, "field 'tvDescNine'");
        view = finder.findRequiredView(source, R.id.desc_eight, "field 'tvDescEight'");
        target.tvDescEight = finder.castView(view, R.id.desc_eight, "field 'tvDescEight'");
        view = finder.findRequiredView(source, R.id.desc_seven, "field 'tvDescSeven'");
        target.tvDescSeven = finder.castView(view, R.id.desc_seven, "field 'tvDescSeven'");
        view = finder.findRequiredView(source, R.id.desc_six, "field 'tvDescSix'");
        target.tvDescSix = finder.castView(view, R.id.desc_six, "field 'tvDescSix'");
        view = finder.findRequiredView(source, R.id.desc_five, "field 'tvDescFive'");
        target.tvDescFive = finder.castView(view, R.id.desc_five, "field 'tvDescFive'");
        view = finder.findRequiredView(source, R.id.desc_four, "field 'tvDescFour'");
        target.tvDescFour = finder.castView(view, R.id.desc_four, "field 'tvDescFour'");
        view = finder.findRequiredView(source, R.id.desc_three, "field 'tvDescThree'");
        target.tvDescThree = finder.castView(view, R.id.desc_three, "field 'tvDescThree'");
        view = finder.findRequiredView(source, R.id.desc_two, "field 'tvDescTwo'");
        target.tvDescTwo = finder.castView(view, R.id.desc_two, "field 'tvDescTwo'");
        view = finder.findRequiredView(source, R.id.desc_one, "field 'tvDescOne'");
        target.tvDescOne = finder.castView(view, R.id.desc_one, "field 'tvDescOne'");
        // The image view is bound like the texts, though ScoreDesc only fills it when the config
        // has an image path.
        view = finder.findRequiredView(source, R.id.desc_image, "field 'descImage'");
        target.descImage = finder.castView(view, R.id.desc_image, "field 'descImage'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field lets the activity's views be released, and any later use of them
        // fails with a null pointer.
        target.tvItemName = null;
        target.tvTestField = null;
        target.tvTestMethod = null;
        target.tvScoreMethod = null;
        target.tvDescTen = null;
        target.tvDescNine = null;
        target.tvDescEight = null;
        target.tvDescSeven = null;
        target.tvDescSix = null;
        target.tvDescFive = null;
        target.tvDescFour = null;
        target.tvDescThree = null;
        target.tvDescTwo = null;
        target.tvDescOne = null;
        target.descImage = null;
    }
}
