/*
 * Holds the display fields of a pushed message (type, title, content, desc, data, tts, badge,
 * sound, icon, vibrate, lounchImage, display and actButton) plus two string lists, and moves them
 * across a Parcel. writeToParcel writes the single-value fields first and the two lists last.
 * MpsCreator reads them back in exactly that order into a new instance and fills the lists in
 * place through their getters.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class MPS implements Parcelable {
	private int type;
	private String title;
	/**
	 * Both lists start empty and have no setters; callers add to them through addValue and
	 * addExtraValue, and MpsCreator fills them through the references the getters return.
	 */
	private List<String> values = new ArrayList<String>();
	private String content;
	private List<String> extraValues = new ArrayList<String>();
	private String desc;
	private String data;
	private String tts;
	private String badge;
	private String sound;
	private String icon;
	/**
	 * vibrate and type are the only int fields; they are written with writeInt and all the other
	 * single values are written as strings.
	 */
	private int vibrate;
	private String lounchImage;
	private String display;
	private String actButton;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void addValue(String value){
		values.add(value);
	}
	/**
	 * Returns the list itself, not a copy, so a caller's changes show up in this object and in
	 * what it writes to a parcel.
	 */
	public List<String> getValues(){
		return values;
	}
	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
	public void addExtraValue(String value){
		this.extraValues.add(value);
	}
	public List<String> getExtraValues(){
		return extraValues;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}
	public void setData(String data) {
		this.data = data;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public String getData() {
		return data;
	}
	public void setTts(String tts) {
		this.tts = tts;
	}
	public String getSound() {
		return sound;
	}
	public void setBadge(String badge) {
		this.badge = badge;
	}
	public String getIcon() {
		return icon;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public int getVibrate() {
		return vibrate;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getDisplay() {
		return display;
	}
	public void setLounchImage(String lounchImage) {
		this.lounchImage = lounchImage;
	}
	public String getActButton() {
		return actButton;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setActButton(String action) {
		this.actButton = action;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("MPS:[");
		sb.append("type=");
		sb.append(type);
		sb.append(",title=");
		sb.append(title);
		sb.append(",");
		// The two lists are printed without labels: values between title and content, and
		// extraValues between content and desc.
		sb.append(PushUtils.listToString(values));
		sb.append(",content=");
		sb.append(content);
		sb.append(",");
		sb.append(PushUtils.listToString(extraValues));
		sb.append(",desc=");
		sb.append(desc);
		sb.append(",data=");
		sb.append(data);
		sb.append(",tts=");
		sb.append(tts);
		sb.append(",badge=");
		sb.append(badge);
		sb.append(",sound=");
		sb.append(sound);
		sb.append(",icon=");
		sb.append(icon);
		sb.append(",vibrate=");
		sb.append(vibrate);
		sb.append(",lounchImage=");
		sb.append(lounchImage);
		sb.append(",display=");
		sb.append(display);
		sb.append(",actButton=");
		sb.append(actButton);
		sb.append("]");
		return sb.toString();
	}

	public static final Parcelable.Creator<MPS> CREATOR = new MpsCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(data);
		dest.writeString(tts);
		dest.writeString(badge);
		dest.writeString(sound);
		dest.writeString(icon);
		dest.writeInt(vibrate);
		dest.writeString(lounchImage);
		dest.writeString(display);
		dest.writeString(actButton);
		// extraValues is written before values; MpsCreator reads them back in the same order.
		dest.writeStringList(extraValues);
		dest.writeStringList(values);
	}

}
