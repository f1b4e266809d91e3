/*
 * A layout that inflates its content and keeps two parts of it: a text view whose contents
 * setTextContent replaces with a string resource, and an inner layout whose visibility setHide
 * sets.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

public class OptionDisclaimerAndVoiceCommandsView extends MyLinearLayout {

	public enum CONTENT_TYPE{
		disclaimer,voice_commands;
	}
	
	private TextView txt_content;
	private LinearLayout lv;

	public OptionDisclaimerAndVoiceCommandsView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
LayoutInflater.from(context).inflate(R.layout.option_disclaimer_voice_commands_contents, this,
				true);
txt_content = (TextView) findViewById(R.id.txt_option_disclaimer_voice_commands);
		
lv=(LinearLayout)findViewById(R.id.voice_commands_option);
		
	}

	/**
	 * The argument is a string resource id, not the text itself, so it goes to the resource
	 * overload of setText.
	 */
	public void setTextContent(int text){
		txt_content.setText(text);
	}
	
	public void setHide(){
		lv.setVisibility(View.VISIBLE);
	}
}
