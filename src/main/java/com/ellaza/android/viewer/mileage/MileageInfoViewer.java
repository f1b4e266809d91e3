/*
 * Shows the mileage score explanation screen, with a title set to the score explanation string and
 * a scrollable content text view.
 */
package com.ellaza.android.viewer.mileage;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

@ViewerSetting(layoutIds = R.layout.lay_mileage_info)
public class MileageInfoViewer extends BaseViewer2{
    @ViewInject(R.id.mileage_title)
    TitleViewer title;
    @InjectView(R.id.tv_mileage_info_content)
    TextView contentText;

    @Override
    public void appear() {
        if(isInitOrientation()){
            // Scrolling movement lets the content text scroll within its own view; it is set only
            // when isInitOrientation is true.
            contentText.setMovementMethod(new ScrollingMovementMethod());
        }
        if(isOrientationChange()){
            title.setAreaText(getContext().getResources().getString(R.string.score_explain), TitleViewer.TitleArea.MID);
        }
    }
}
