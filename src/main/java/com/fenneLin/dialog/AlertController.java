/*
 * Collects a dialog's title, icon, message, list items or adapter, input fields, custom view,
 * buttons, backgrounds and window placement through setters, then builds them into the dialog
 * window in one pass in apply(). Before apply the setters only store values. setTitle, setFooter,
 * setIconResource and setIconDrawable also update their views once apply has looked those views
 * up. Buttons are stored as label and Message pairs, and a click sends the stored Message to the
 * ButtonHandler built from the owning dialog. getResult returns an explicit result, or else a map
 * of the input-field texts, or else null.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.MyEditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AlertController
{
	/**
	 * The view fields here are looked up by apply() from the inflated layout and stay null until
	 * then, so setters that touch them check for null first.
	 */
	private TextView titleView;
	private TextView messageView;
	/**
	 * message is shown in the R.id.message view, and setFooter is what stores it.
	 */
	private CharSequence title;
	private CharSequence message;
	private Context context;
	private Window window;
	private ImageView iconView;
	/**
	 * apply uses this only when iconRes is not positive, because a positive resource ID is checked
	 * first.
	 */
	private Drawable iconDrawable;
	/**
	 * In apply this replaces every child of R.id.center, including input fields added just before
	 * it.
	 */
	private View customView;

	/** 底部按钮容器 */
	private SparseArray<Object> buttons;

	/** 标题图标ID */
	private int iconRes;

	/** 标题文字颜色资源 */
	private int titleColorRes;
	
	/** button text color. */
	private int buttonTextColorRes;
	
	/** background resources */
	private int backgroundRes, topPanelBackgroundRes, buttonPanelBackgroundRes, buttonBackgroundRes;
	
	/** content layout, window y offset and window gravity */
	private int layoutRes, offsetY = 0, gravity = 17;
	
	/** 消息列表 */
	String[] items;
	
	/**
	 * Checked flags passed with the items by setItems and stored as given; like items and listView
	 * it is package-private, so other classes in this package can reach it.
	 */
	boolean[] checkedItems;
	
	/** selection Mode. */
	private int choiceMode=0;
	
	int extraFlag = 0;
	
	/** ListView */
	ListView listView;
	/**
	 * When set, it takes precedence over items: apply installs it on the list as is and attaches
	 * no item click listener.
	 */
	private ListAdapter adapter;
	/**
	 * apply creates a MyEditText for each entry and stores it back in that entry's editText field,
	 * which getResult reads later.
	 */
	private List<InputField> inputFields;
	/**
	 * When non-null, getResult returns this instead of building the input-field map.
	 */
	private Object result;
	
	/**
	 * Passed unchanged to Window.setLayout in apply; setWindowSize overrides them.
	 */
	private int windowWidth = -2; private int windowHeight = -2;
	
	/**UI callback*/
	ButtonHandler handler;
	/**
	 * Each button Message built in setButtons also carries this callback as its obj.
	 */
	ButtonCallback buttonListener;
	/**
	 * When true, ButtonClickListener sends a second message with what -1 after the button's own
	 * message.
	 */
	boolean dismissOnClick;
	/**
	 * One listener is shared by all buttons and tells them apart by the Message stored as each
	 * button's tag.
	 */
	View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	/**
	 * BaseDialog's constructor creates this with the dialog's own window, so window is set before
	 * any setter runs; iconRes starts at -1, which apply turns into the default icon unless a
	 * drawable has been set.
	 */
	public AlertController(Context context, BaseDialog dialog, Window window)
	{
        this.context = context;
        this.window = window;
        // The handler is bound to the owning dialog, and every button message and the what -1
        // message obtained from it target this handler.
        this.handler = new ButtonHandler(dialog);
        buttons = new SparseArray<Object>();
        
        this.iconRes = -1;//tip icon
        this.layoutRes = R.layout.alert_dialog_themed;
        this.dismissOnClick=false;//dismiss on button click
        this.gravity=Gravity.CENTER;
        this.offsetY=0;
	}
	
	/**
	 * Rebuilds the button panel from buttons in ascending key order, giving each button an equal
	 * weight so they share the width; for example, three buttons each get weight 1/3, and the
	 * second and third get a 20 dp left margin. With no buttons the panel is hidden.
	 */
	private void setupButtons()
	{
		LinearLayout linearLayout = (LinearLayout)this.window.findViewById(R.id.buttonPanel);
        if (linearLayout != null) {
            // Padding is read before setBackgroundResource and restored after it, because setting
            // a background drawable can replace the view's padding with the drawable's own
            // padding.
            int paddingLeft = linearLayout.getPaddingLeft();
            int paddingRight = linearLayout.getPaddingRight();
            int paddingTop = linearLayout.getPaddingTop();
            int paddingBottom = linearLayout.getPaddingBottom();
            linearLayout.setBackgroundResource(buttonPanelBackgroundRes);
            linearLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (buttons.size()>0) {
                int size = buttons.size();
                float weight = ((float) 1) / ((float) size);
                linearLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    // Each entry is {label, Message or null}, and the Message becomes the button's
                    // tag for ButtonClickListener.
                    Object[] entry = (Object[]) buttons.get(buttons.keyAt(i));
                    String label = (String) entry[0];
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = weight;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    if (i > 0) {
                        layoutParams.leftMargin = CommonUtils.dpToPx(this.context, 20.0f);
                    }
                    Button button = new Button(this.context);
                    button.setText(label);
                    button.setSingleLine(true);
                    // This relies on apply having already set buttonTextColorRes and
                    // buttonBackgroundRes, which is why apply calls setupButtons last.
                    button.setTextColor(this.context.getResources().getColor(this.buttonTextColorRes));
                    button.setOnClickListener(this.buttonClickListener);
                    button.setTag(entry[1]);
                    button.setBackgroundResource(this.buttonBackgroundRes);
                    button.setTextSize(0, this.context.getResources().getDimension(R.dimen.normal_font_size));
                    button.setLayoutParams(layoutParams);
                    linearLayout.addView(button);
                }
                linearLayout.setVisibility(View.VISIBLE);
                return;
            }
            linearLayout.setVisibility(View.GONE);
        }
	}
	
	/**
	 * BaseDialog.onCreate calls this after all setters have run. requestFeature must come before
	 * setContentView, so the order of these first steps is fixed. After this call, later changes
	 * reach only the title, message and icon.
	 */
	public final void apply()
	{
		//setup window
		this.window.requestFeature(Window.FEATURE_NO_TITLE);
        this.window.setContentView(this.layoutRes);
        this.window.setLayout(this.windowWidth,this.windowHeight);
        // The gravity and y offset are written into the window's attribute object taken here.
        WindowManager.LayoutParams lp=this.window.getAttributes();
        lp.gravity=this.gravity;
        lp.y=this.offsetY;
        // Only top gravity gets the upward pop animation; other gravities keep the theme's
        // animation.
        if(this.gravity==Gravity.TOP){
        	this.window.setWindowAnimations(R.style.pop_animation_up);
        }
        
        // The default icon is used unless the icon was hidden with 0 or a drawable was set earlier.
        if (this.iconRes != 0 && this.iconDrawable == null) {
            this.iconRes=R.drawable.icon;
        }
        // Title and button text colours are reset on every apply, so any earlier values in these
        // fields are overwritten.
        this.titleColorRes=R.color.primary_text_light;
        this.buttonTextColorRes=R.color.button_text_light;
        // Background fields keep any non-zero value set earlier through setTheme, and only zero
        // fields get the night or day default; the button background is replaced in both branches.
        if (Config.ReaderSec.iNightmode) {
            if (this.backgroundRes == 0) {
                this.backgroundRes = R.drawable.main_background_night;
            }
            if (this.topPanelBackgroundRes == 0) {
                this.topPanelBackgroundRes = R.drawable.content_title_bg_night;
            }
            if (this.buttonPanelBackgroundRes == 0) {
                this.buttonPanelBackgroundRes = R.drawable.button_area_background_night;
            }

            this.buttonBackgroundRes = R.drawable.dialog_button_night;
        } else {
            if (this.backgroundRes == 0) {
                this.backgroundRes = R.drawable.main_background_white_day;
            }
            if (this.topPanelBackgroundRes == 0) {
                this.topPanelBackgroundRes = R.drawable.content_title_bg_day;
            }
            if (this.buttonPanelBackgroundRes == 0) {
                this.buttonPanelBackgroundRes = R.drawable.button_area_background_day;
            }
            this.buttonBackgroundRes = R.drawable.dialog_button_day;
        }
        
        // Precondition: the layout in layoutRes must contain R.id.themeContainer and
        // R.id.topPanel, since both results are used without a null check.
        RelativeLayout relativeLayout = (RelativeLayout) this.window.findViewById(R.id.themeContainer);
        relativeLayout.setBackgroundResource(this.backgroundRes);
        View topPanel = this.window.findViewById(R.id.topPanel);
        int paddingLeft = topPanel.getPaddingLeft();
        int paddingRight = topPanel.getPaddingRight();
        int paddingTop = topPanel.getPaddingTop();
        int paddingBottom = topPanel.getPaddingBottom();
	    topPanel.setBackgroundResource(this.topPanelBackgroundRes);
	    topPanel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	    this.titleView = (TextView) this.window.findViewById(R.id.topTitle);
	    this.titleView.setTextColor(this.context.getResources().getColor(this.titleColorRes));
	    this.iconView = (ImageView) this.window.findViewById(R.id.icon);
	    
	    boolean hasTitle;
	    boolean hasIcon;
	    // A null title hides the title view; an empty but non-null title still counts as a title.
	    if (this.title != null) {
	    	this.titleView.setText(this.title);
	        hasTitle = true;
	    } else {
	    	if (this.titleView != null) {
	        	this.titleView.setVisibility(View.GONE);
	        }
	        hasTitle = false;
	    }
	    // A positive resource ID wins over a drawable; iconRes 0, set through setIconResource(0),
	    // with no drawable hides the icon view.
	    if (this.iconRes > 0) {
	    	this.iconView.setImageResource(this.iconRes);
	        hasIcon = true;
	    } else if (this.iconDrawable != null) {
	    	this.iconView.setImageDrawable(this.iconDrawable);
	        hasIcon = true;
	    } else {
	    	if (this.iconView != null) {
	        	this.iconView.setVisibility(View.GONE);
	        }
	        hasIcon = false;
	    }
	    // With neither a title nor an icon, the whole top panel is hidden.
	    if (hasIcon || hasTitle) {
	    }else {
	        View xView = this.window.findViewById(R.id.topPanel);
	        if (xView != null) {
	            xView.setVisibility(View.GONE);
	        }
	    }
	    
	    //input fields
	    if (this.inputFields!=null && this.inputFields.size() > 0) {
            LinearLayout linearLayout = (LinearLayout) this.window.findViewById(R.id.center);
            if (this.inputFields.size() > 0) {
                int size = this.inputFields.size();
                linearLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    InputField inputField = this.inputFields.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
                    if (inputField.showLabel) {
	                    TextView xTextView=new TextView(this.context);
	                    xTextView.setText(inputField.label);
	                    xTextView.setLayoutParams(layoutParams);
	                    linearLayout.addView(xTextView);
                    }
                    layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height=this.context.getResources().getDimensionPixelSize(R.dimen.account_input);
                    layoutParams.leftMargin = CommonUtils.dpToPx(this.context, 5.0f);
                    layoutParams.rightMargin = CommonUtils.dpToPx(this.context, 5.0f);
	                MyEditText editText = new MyEditText(this.context);
                    editText.setTextSize(0, this.context.getResources().getDimension(R.dimen.button_text_size));
                    editText.setSingleLine(true);
                    if (!TextUtils.isEmpty(inputField.hint)) {
                        editText.setHint(inputField.hint);
                    }
                   
                    editText.setLayoutParams(layoutParams);
                    // getResult reads this stored reference, so fields only have text to return
                    // after apply.
                    inputField.editText = editText;
                    linearLayout.addView(editText);
                }
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }

        //button choice
        if(this.items != null && this.items.length > 0 || this.adapter != null) {
        	// A list view already held in the field is reused instead of looked up again.
        	if(this.listView==null){
	        	this.listView=(ListView)this.window.findViewById(R.id.customList);
        	}
        	if(this.listView != null){
        	 this.listView.setSelector(R.drawable.selectable_themed);
        	 ListAdapter xListAdapter=null;
        	 AdapterView.OnItemClickListener xOnItemClickListener=null;
        	 if(402 == this.choiceMode || 404 == this.choiceMode){
			    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			    // A caller's adapter is used as is, with no item click listener attached here.
			    if(this.adapter!=null){
			    	this.listView.setAdapter(this.adapter);
			    }else{
				    xListAdapter=new CheckedListAdapter(this,this.context, this.items);
				    xOnItemClickListener=new CheckedItemClickListener(this);
				    this.listView.setAdapter(xListAdapter);
				    this.listView.setOnItemClickListener(xOnItemClickListener);
			    }
        	 }else if(401 == this.choiceMode || 403 == this.choiceMode){
			    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			    if(this.adapter!=null){
			    	this.listView.setAdapter(this.adapter);
			    }else{
				    xListAdapter=new SingleChoiceAdapter(this,this.context, this.items);
				    xOnItemClickListener=new SingleChoiceItemClickListener(this);
				    this.listView.setAdapter(xListAdapter);
				    this.listView.setOnItemClickListener(xOnItemClickListener);
			    }
        	 }else if(400==this.choiceMode || 405==this.choiceMode){
			    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			    if(this.adapter!=null){
			    	this.listView.setAdapter(this.adapter);
			    }else{
				    xListAdapter=new ArrayAdapter<String>(this.context, R.layout.select_dialog_item, android.R.id.text1, this.items);
				    xOnItemClickListener=new ItemClickListener(this);
				    this.listView.setAdapter(xListAdapter);
				    this.listView.setOnItemClickListener(xOnItemClickListener);
			    }
        	 }else{
        		 listView.setAdapter(xListAdapter);
        		 listView.setOnItemClickListener(xOnItemClickListener);
        	 }
        	}
        }
        
        //dialog message
        if(this.message!=null){
        	 messageView = (TextView) window.findViewById(R.id.message);
             messageView.setVisibility(View.VISIBLE);
             messageView.setText(this.message);
        }
        //Custom View
        if(this.customView!=null){
        	ViewParent parent = this.customView.getParent();
	        if(parent!=null){
	        	((ViewGroup)parent).removeView(this.customView);
	        }
	        LinearLayout linearLayout = (LinearLayout) this.window.findViewById(R.id.center);
	        linearLayout.removeAllViews();
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        linearLayout.addView(this.customView, param);
        }
        
        // Buttons are built last, after the button colours and backgrounds above are settled.
        setupButtons();
	}
	
	/**
	 * Passing R.drawable.icon itself changes nothing. 0 hides an existing icon view, and a
	 * positive ID is shown at once if the view exists. Negative values are stored but change no
	 * view.
	 */
	public final void setIconResource(int i) {
        if (R.drawable.icon != i) {
            this.iconRes = i;
            if (this.iconView != null) {
            	if(i>0){
            		this.iconView.setImageResource(this.iconRes);
            	}else if(i==0){
            		this.iconView.setVisibility(View.GONE);
            	}
            }
        }
    }
	
	/**
	 * These values are only stored, and apply copies them into the window attributes, so a call
	 * after apply does not move the window.
	 */
	public final void setGravity(int gravity,int y){
		this.gravity=gravity;
		this.offsetY=y;
	}
    
    /**
     * After apply the drawable is shown at once; during apply it is used only when iconRes is not
     * positive. A null drawable clears the field but leaves the view as it is.
     */
    public final void setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        if (this.iconView != null && this.iconDrawable != null) {
        	this.iconView.setImageDrawable(drawable);
        }
    }
    
    public final void setCustomView(View view) {
        this.customView = view;
    }
    
    public final void setAdapter(ListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    /**
     * Works before and after apply: before, the value waits in title; after, the view is updated
     * directly.
     */
    public final void setTitle(CharSequence charSequence) {
        this.title = charSequence;
        if (this.titleView != null) {
        	this.titleView.setText(charSequence);
        }
    }
    
    /**
     * Passes obj straight to the handler; DialogBuilder.create calls this, and the DialogFactory
     * methods call it again after create with their own object.
     */
    public final void setMessageData(Object obj) {
        this.handler.setData(obj);
    }

    /**
     * apply reads the list and creates an edit text for each entry; the InputField objects are
     * kept, not copied.
     */
    public final void setItemFields(List<InputField> list) {
        this.inputFields = list;
    }
    
    public final void setDismissOnClick(boolean click) {
        this.dismissOnClick = click;
    }
    
    /**
     * Label i becomes key i with a Message whose what is i and whose obj is the callback; for
     * example, {"OK","Cancel"} gives keys 0 and 1 with what 0 and 1. Without a callback the
     * Message is null, and a click can then only send the dismiss message. Null items adds
     * nothing, and keys from an earlier call that are not overwritten stay.
     */
    public final void setButtons(String[] items, ButtonCallback l) {
        this.buttonListener = l;
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
            		Message message=null;
            		if(l!=null){
            			message=this.handler.obtainMessage(i, l);
            		}
                    Object[] entry = new Object[]{items[i], message};
                    this.buttons.put(i, entry);
            }
        }
    }
    
    /**
     * choiceMode takes the 400 to 405 codes that apply turns into a list choice mode.
     */
    public final void setItems(String[] items, boolean[] checked, int choiceMode) {
        this.items = items;
        this.choiceMode = choiceMode;
        this.checkedItems=checked;
    }
    
    /**
     * Returns the explicit result first. Otherwise it maps each field's key to the current text of
     * its edit text, which needs apply to have run so editText is set; a duplicate key keeps the
     * last field's text. With neither a result nor fields it returns null.
     */
    public final Object getResult() {
        Object obj = null;
        if (this.result != null) {
            obj = this.result;
        } else if (this.inputFields != null) {
            Map<String,String> hashMap = new HashMap<String,String>();
            Iterator<InputField> it = this.inputFields.iterator();
            while (it.hasNext()) {
                InputField inputField = it.next();
                hashMap.put(inputField.key, inputField.editText.getText().toString());
            }
            obj = hashMap;
        }
        return obj;
    }

    /**
     * Themes 1 and 2 set all three panel backgrounds according to the night flag, and other values
     * change nothing; this must come before apply, which keeps these non-zero values and fills
     * only zero ones.
     */
    public final void setTheme(int i) {
        if (i == 1) {
        	if (Config.ReaderSec.iNightmode) {
                this.backgroundRes = R.drawable.main_background_night_bg_ex;
                this.topPanelBackgroundRes = R.drawable.content_title_bg_night_bg_ex;
                this.buttonPanelBackgroundRes = R.drawable.button_area_background_night_bg_ex;
            } else {
                this.backgroundRes = R.drawable.main_background_blue_day;
                this.topPanelBackgroundRes = R.drawable.content_title_bg_day_bg_ex;
                this.buttonPanelBackgroundRes = R.drawable.button_area_background_day_bg_ex;
            }
        } else if (i == 2) {
            if (Config.ReaderSec.iNightmode) {
                this.backgroundRes = R.drawable.main_background_green_night;
                this.topPanelBackgroundRes = R.drawable.content_title_bg_night_bg_ex;
                this.buttonPanelBackgroundRes = R.drawable.button_area_background_night_bg_ex;
            } else {
                this.backgroundRes = R.drawable.main_background_green_day;
                this.topPanelBackgroundRes = R.drawable.content_title_bg_day_bg_ex;
                this.buttonPanelBackgroundRes = R.drawable.button_area_background_day_bg_ex;
            }
        }
    }
    
    public final void setWindowSize(int widthPixels, int heightPixels) {
		this.windowWidth = widthPixels;
		this.windowHeight = heightPixels;
	}
    
    
    /**
     * Stores the text shown in R.id.message; after apply it also makes that view visible and
     * updates it directly.
     */
    public final void setFooter(CharSequence charSequence) {
        this.message = charSequence;
        if (this.messageView != null) {
        	this.messageView.setVisibility(View.VISIBLE);
        	this.messageView.setText(charSequence);
        }
    }
    
    public final void setResult(Object obj) {
        this.result = obj;
    }
    
    /**
     * Must be set before apply, which passes it to setContentView.
     */
    public final void setLayoutResource(int layoutRes) {
    	this.layoutRes=layoutRes;
    }
    
    /**
     * DialogBuilder.create calls this when an adapter is set, because setItems, which also sets
     * the mode, runs only for non-empty item lists.
     */
    public final void setChoiceMode(int mode){
    	this.choiceMode=mode;
   }
}
