/*
 * Keeps one value of type D for each of four view states and tracks a default state and a current
 * state, both SLEEP at first. setDefaultState moves both of them, while changeState moves only the
 * current one. convert builds an instance from JSON with the four slots typed as a given class.
 */
package com.zalriria.android.tvviews.atoms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TVAState<D> {


	/**
	 * SOURCE retention keeps this annotation only for compile-time checks on int parameters, and
	 * at runtime the constants are plain ints.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type{
		int SLEEP = 0;
		int AWAKE = 1;
		int SELECTED = 2;
		int FOCUSED = 3;
	}
	private D sleep,awake,selected,focused;
    private int defaultState = Type.SLEEP;

    //记录当前状态
    private int currentState = Type.SLEEP;

    public static TVAState build(){
	    return new TVAState();
    }

	public TVAState<D >setSleep(D sleep){
		this.sleep = sleep;
		return this;
	}
	public TVAState<D> setAwake(D awake){
		this.awake = awake;
		return this;
	}
	public TVAState<D> setSelected(D selected){
		this.selected = selected;
		return this;
	}
	public TVAState<D> setFocused(D focused){
		this.focused = focused;
		return this;
	}
	public TVAState<D> setDefaultState(@Type int defaultState){
        this.defaultState = defaultState;
        this.currentState = defaultState;
        return this;
    }
    public TVAState<D> changeState(@Type int currentState){
        this.currentState = currentState;
        return this;
    }
    
    public int getState(){
        return currentState;
    }
    public D getDefaultData(){
        return getData(defaultState);
    }
    public D getCurrentData(){
        return getData(currentState);
    }
    /**
     * Any number other than AWAKE, SELECTED or FOCUSED, including out-of-range ones, falls through
     * to sleep, and a slot that was never set returns null.
     */
    public D getData(int state){
        if (state == Type.AWAKE){
            return awake;
        }
        if (state == Type.SELECTED){
            return selected;
        }
        if (state == Type.FOCUSED){
            return focused;
        }
        return sleep;
    }

	/**
	 * Passes the ParameterizedType from TVAStateType so that fastjson fills the four slots as
	 * clazz instances, which TVAState.class alone would not tell the parser.
	 */
	public static TVAState convert(String itemData,Class clazz){
		return (TVAState) JSON.parseObject(itemData, new TVAStateType(clazz).parseType, ParserConfig.global, new Feature[0]);
	}
}
