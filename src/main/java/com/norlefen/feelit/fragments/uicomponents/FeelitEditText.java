/*
 * A compound input field: a RelativeLayout that inflates one row holding a left label or icon, an
 * EditText, and a description text with an optional icon. Text, hint, watcher, font and enabled
 * calls are forwarded to the inner EditText. Only the two-argument constructor inflates and looks
 * up these children, and the other methods rely on them being set. The OK flag is only stored for
 * callers.
 */
package com.norlefen.feelit.fragments.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlefen.feelit.R;
import com.norlefen.feelit.environment.Enviroment;
import com.norlefen.feelit.utils.FontStyle;

public class FeelitEditText extends RelativeLayout{

	private boolean OK = false;
	private RelativeLayout layout;
	private FeelitTextView tv;
	private ImageView descicon;
	private EditText et;
    private Typeface tf;
	private Context ctx;
	
	public boolean isOK() {
		return OK;
	}

	public void setOK(boolean oK) {
		OK = oK;
	}

	/**
	 * The inner field is focused first so the forced soft keyboard opens for it. The input service
	 * is taken from the context held in Enviroment.
	 */
	public void showKeyBoard(){
		getEt().requestFocus();
		InputMethodManager imm = (InputMethodManager)Enviroment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * The window token comes from the inner EditText, which only has one while attached to a
	 * window.
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)Enviroment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getEt().getWindowToken(), 0);
	}
	
	// 1: rounded top corners, 2: rounded bottom corners, 3: all corners rounded
	private float[] getRadii(int type){
		float[] f = new float[8];
		for(int i=0;i<8;i++){
			f[i] = 0;
		}
		switch(type){
		case 1:
			for(int i=0;i<4;i++){
				f[i] = Enviroment.convertDpToPixel(5);
			}
			break;
		case 2:
			for(int i=4;i<8;i++){
				f[i] = Enviroment.convertDpToPixel(5);
			}
			break;
		case 3:
			for(int i=0;i<8;i++){
				f[i] = Enviroment.convertDpToPixel(5);
			}
			break;
		}
		return f;
	}
	
	public FeelitEditText(Context context) {
		super(context);
	}
	
	public FeelitEditText(Context context, AttributeSet attrs) {
		super(context,attrs);
		ctx = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with a null parent and added at the end of the constructor, so the
        // XML root's layout params are dropped. The rounded background is set on this row, not on
        // the outer view.
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.uielement_feeliteditttext,null);
        FeelitTextView lefttv = (FeelitTextView)layout.findViewById(R.id.et_lefttext);
        ImageView lefticon = (ImageView)layout.findViewById(R.id.et_icon);
        et = (EditText)layout.findViewById(R.id.et);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv = (FeelitTextView)layout.findViewById(R.id.et_desctext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descicon = (ImageView)layout.findViewById(R.id.et_descicon);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FeelitEditText,
				0,
				0);
		try {
			// Attribute indexes as this code uses them: 0 hint, 1 input type, 2 left icon, 3
			// corner type, 4 left text, 5 description color, 6 right icon.
			int corner = typedArray.getInt(3, 0);
			GradientDrawable gr = new GradientDrawable();
			gr.setColor(this.getResources().getColor(R.color.loginedittextbg));
			gr.setStroke(Enviroment.convertDpToPixel(1), this.getResources().getColor(R.color.loginedittextstroke));
			gr.setCornerRadii(getRadii(corner));
			layout.setBackgroundDrawable(gr);	
			// With no icon, the left text is shown and the icon hidden. The next step may hide the
			// text again when no left text is given.
			int resicon = typedArray.getResourceId(2,0);
			if(resicon!=0){
				lefticon.setImageResource(resicon);
			}else{
				lefttv.setVisibility(View.VISIBLE);
				lefticon.setVisibility(View.GONE);
			}
			String lefttext = typedArray.getString(4);
			if(lefttext!=null){
				lefttv.setText(lefttext);
			}else{
				lefttv.setVisibility(View.GONE);
			}
			// With neither icon nor text the left slot is empty, so the field gets 16dp of left
			// padding; the other padding sides are set to zero.
			if(lefttext==null && resicon==0){
				et.setPadding(Enviroment.convertDpToPixel(16), 0, 0, 0);
			}
			int resiconright = typedArray.getResourceId(6, 0);
			if(resiconright!=0){
				descicon.setVisibility(View.VISIBLE);
				descicon.setBackgroundResource(resiconright);
			}
			// A description color shows the description text at once. Without one, the
			// edittextdesctextbad color is applied and the visibility stays as inflated.
			int desccolor = typedArray.getResourceId(5, 0);
			if(desccolor!=0){
				tv.setVisibility(View.VISIBLE);
				tv.setTextColor(getResources().getColor(desccolor));
			}else{
				tv.setTextColor(getResources().getColor(R.color.edittextdesctextbad));
			}
			// A missing attribute gives 0, which equals InputType.TYPE_NULL.
			int inputtype = typedArray.getInt(1, 0);
			et.setInputType(inputtype);
			String hint = typedArray.getString(0);
			et.setHint(hint);
        } finally {
            typedArray.recycle();
        }
        // A second lookup against the FeelitTextView styleable reads the shared font attribute;
        // value 1 picks the medium typeface for the inner EditText.
        typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.FeelitTextView,
				0,
				0);
		try {
			if (typedArray.getInteger(0, 0) == 1) {
				et.setTypeface(Enviroment.tf_medium);
				this.tf = Enviroment.tf_medium;
			} else {
				this.et.setTypeface(Enviroment.tf_regular);
				this.tf = Enviroment.tf_regular;
			}
        } finally {
            typedArray.recycle();
        }
        
		// The inflated row is the only child, so it fixes this view's content.
		this.addView(layout);
	}
	
	public FeelitEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setFontStyle(FontStyle fs) {
		switch (fs) {
		case MEDIUM:
			this.getEt().setTypeface(Enviroment.tf_medium);
			break;
		case REGULAR:
			this.getEt().setTypeface(Enviroment.tf_regular);
			break;
		}
	}
	
	public void setHint(String s){
		getEt().setHint(s);
	}
	
	public void addTextChangedListener(TextWatcher tw){
		getEt().addTextChangedListener(tw);
	}
	
	/**
	 * colorid must be a color resource id. An imagesrc of 0 hides the right icon; any other value
	 * becomes its background. For example, passing 0 shows the text with no icon.
	 */
	public void setDescriptionText(int colorid,String text, int imagesrc){
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		tv.setTextColor(ctx.getResources().getColor(colorid));
		if(imagesrc!=0){
			descicon.setBackgroundResource(imagesrc);
			descicon.setVisibility(View.VISIBLE);
		}else{
			descicon.setVisibility(View.GONE);
		}
	}
	
	public String getText(){
		return getEt().getText().toString();
	}
	
	public void setText(String text){
		getEt().setText(text);
	}
	
	/**
	 * Super is not called, so the outer layout's own enabled state stays as it was. Disabling also
	 * makes the inner field unfocusable.
	 */
	@Override
	public void setEnabled(boolean enabled){
		getEt().setEnabled(enabled);
		getEt().setFocusable(enabled);
	}

	public EditText getEt() {
		return et;
	}

	public void setEt(EditText et) {
		this.et = et;
	}
	
	
}
