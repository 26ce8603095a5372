/*
 * Base FrameLayout for list rows. Each constructor inflates the subclass layout into itself, makes
 * the row focusable, then calls initView and initAttrs in that order, passing null attrs from the
 * one-argument constructor. The adapter hands over a click listener and a focus listener, which
 * are only stored here for subclasses to use.
 */
package com.zalriria.tvvideofun.component.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 自定义ComponentView
 */

public abstract class BaseTvComponentLayout extends FrameLayout implements IGarvoTraComponent {

    protected Context ctx;
    protected View layoutView;
    protected BaseItemBean itemBean;
    protected OnItemClickListener listener;
    protected OnFocusChangeListener onFocusChangeListener;
    protected View layoutContainer;

    public BaseTvComponentLayout(Context context) {
        super(context);
        init(context);
        initAttrs(context,null);
    }

    public BaseTvComponentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(context,attrs);
    }

    public BaseTvComponentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initAttrs(context,attrs);
    }

    public void bindOnFocusListener(OnFocusChangeListener onFocusChangeListener){
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public ViewGroup.LayoutParams getComponentLP() {
        // ViewMappers applies these params to every new component: full width, height from
        // content.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected  final void init(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflating with this as root attaches the layout and returns this layout itself, so
        // lookups by id cover the whole row.
        layoutView = inflater.inflate(getLayoutId(), this);
        setFocusable(true);
        this.ctx = ctx;
        // Runs during construction, before a subclass's own field initializers, so subclass fields
        // assigned at their declaration still hold defaults inside initView and initAttrs.
        initView(ctx);
    }

    protected abstract int getLayoutId();
    protected abstract void initView(Context context);
    protected abstract void initAttrs(Context context, AttributeSet attrs);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public View getItemViewById(int id){
        if(null!=layoutView){
            return layoutView.findViewById(id);
        }
        return null;
    }

    public interface OnItemClickListener {

        void onItemClick(View itemView, BaseItemBean data);

    }

}
