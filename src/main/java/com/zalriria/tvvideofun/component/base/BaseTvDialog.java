/*
 * Base dialog that inflates a subclass layout as its content, strips the title, adjusts window
 * flags and lets subclasses fill the view from a BaseDialogBean. Constructors run setNoTitle
 * before init because a window feature must be requested before content is set. Each show variant
 * first dismisses the dialog held in prevDialog, records this dialog there, then sets gravity and
 * size and shows. dismiss decrements a counter shared by all dialogs, and key events pass through
 * a sound helper before normal dispatch.
 */
package com.zalriria.tvvideofun.component.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseTvDialog extends Dialog {
    /**
     * Static, so one count is shared by every dialog; each dismiss that doesn't throw decrements
     * it.
     */
    protected static AtomicLong balance = new AtomicLong(0);

    protected BaseDialogBean dialogBean;
    protected View contentView;
    protected Window window;
    protected BaseTvDialog prevDialog;
    protected Context context;
    protected OnItemClickListener listener;

    public BaseTvDialog(Context context) {
        super(context);
        setNoTitle();
        init(context);
    }

    public BaseTvDialog(Context context, int theme) {
        super(context, theme);
        setNoTitle();
        init(context);
    }

    protected BaseTvDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setNoTitle();
        init(context);
    }

    public BaseTvDialog(Context context, BaseDialogBean bean){
        super(context);
        this.context = context;
        if(bean==null){
            // A null bean leaves the dialog without title handling, content view or bound data.
            return;
        }
        this.dialogBean = bean;
        setNoTitle();
        init(context);
        bindData(bean);
    }

    /**
     * Final, so subclasses cannot change the inflate, set-content, initView order.
     */
    protected final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(getLayoutId(), null);
        // No parent is passed, so the root element's layout params in the layout file are not
        // applied.
        setContentView(contentView);
        initView();
    }

    protected abstract void initView();
    protected abstract int getLayoutId();

    private Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            try {
                dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    protected void setNoTitle() {
        window = getWindow();
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The window ends up not focusable and with FLAG_ALT_FOCUSABLE_IM added.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // Skipped if super.dismiss throws, since the throw jumps to the catch.
            balance.decrementAndGet();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called by the bean constructor after init, so views from initView exist when it runs.
     */
    public abstract void bindData(BaseDialogBean bean);

    /**
     * @param x      原点相对于屏幕的x坐标
     * @param y      原点相对于屏幕的y坐标
     * @param width  dialog宽度
     * @param height dialog高度
     * @param alpha  背景透明度
     */
    public void setProperty(int x, int y, int width, int height, float alpha) {
        window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = x;
            params.y = y;
            params.width = width;
            params.height = height;
            params.alpha = alpha;
            // With centre gravity, x and y act as offsets from the centred position. show resets
            // gravity, width and height, so those values only hold when this is called after show;
            // x, y and alpha are kept.
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * 宽高为WRAP_CONTENT
     *
     * @param x     原点相对于屏幕的x坐标
     * @param y     原点相对于屏幕的y坐标
     * @param alpha 背景透明度
     */
    public void setProperty(int x, int y, float alpha) {
        setProperty(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, alpha);
    }

    /**
     * 以默认位置显示dialog，点击外部可取消
     */
    @Override
    public void show() {
        show(Gravity.NO_GRAVITY, true);
    }

    public void show(int width, int height) {
        if (prevDialog != null) {
            // prevDialog is this dialog's own field, so after one show it refers to this dialog
            // and a repeat show first dismisses it, decrementing the counter.
            prevDialog.dismiss();
        }
        prevDialog = this;
        if (null == window) {
            window = getWindow();
        }
        if (window != null) {
            // Unlike the other show, this leaves cancel-on-outside-touch as it was.
            window.setGravity(Gravity.NO_GRAVITY);
            window.setLayout(width, height);
            super.show();
        }
    }

    /**
     * 显示dialog
     *
     * @param gravity Gravity值
     * @param cancel  是否可以点击外部取消掉弹出框
     */
    public void show(int gravity, boolean cancel) {
        if (prevDialog != null) {
            prevDialog.dismiss();
        }
        prevDialog = this;
        if (null == window) {
            window = getWindow();
        }
        // Example: show() passes NO_GRAVITY and true, so the dialog sits at the default position
        // and closes on an outside touch.
        prevDialog.setCanceledOnTouchOutside(cancel);
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Nothing is shown when the dialog has no window.
            super.show();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, Object data);

    }

    /**
     * Fluent holder of dialog texts, colors and background resource; colors default to 0 and the
     * background to the platform white color.
     */
    public static class BaseDialogBean{

        private String title;
        private String content;
        private int contentColor;
        private int titleColor;
        private String yesText;
        private String noText;
        private int dialogBgId  = android.R.color.white;

        public BaseDialogBean setYesText(String yesText){
            this.yesText = yesText;
            return this;
        }

        public String getYesText(){
            return yesText;
        }

        public BaseDialogBean setNoText(String noText){
            this.noText = noText;
            return this;
        }

        public String getNoText(){
            return noText;
        }


        public int getDialogBgId() {
            return dialogBgId;
        }

        public BaseDialogBean setDialogBgId(int dialogBgId) {
            this.dialogBgId = dialogBgId;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public BaseDialogBean setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public BaseDialogBean setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public BaseDialogBean setContent(String content) {
            this.content = content;
            return this;
        }

        public int getContentColor() {
            return contentColor;
        }

        public BaseDialogBean setContentColor(int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event reaches the sound helper first; its result does not change what dispatch
        // returns.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
