/*
 * Wraps an Android dialog that covers the whole screen with a layout chosen by resource id, and
 * turns taps on that layout into confirm or cancel calls on a listener. The constructor builds and
 * styles the window and connects the buttons of three known layouts to the single onClick handler;
 * show and dismiss then control the dialog. A cancel by the user reaches the cancel callback
 * through DialogCancelListener, which reads the shared cancelListener field. Any other layout gets
 * only the window setup and no click wiring.
 */
package com.weibo.fm.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.fm.R;
import com.weibo.fm.util.AppPrefs;
import android.view.Gravity;

public class CommonDialog
  implements View.OnClickListener
{
  /**
   * Receives confirm and cancel taps; while it is null those taps do nothing.
   */
  private DialogActionListener actionListener;
  /**
   * Package-private so DialogCancelListener can read it when the dialog is cancelled.
   */
  DialogCancelCallback cancelListener;
  private Button cancelButton;
  private ImageView closeImage;
  private View contentView;
  private Dialog dialog;
  private Button okButton;
  private TextView textView;

  public CommonDialog(Context context, int layoutId)
  {
    this.dialog = new Dialog(context, R.style.dialog_style);
    this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
    this.dialog.setContentView(this.contentView);
    Window window = this.dialog.getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // The default display's pixel size becomes the window size, so the dialog fills the screen.
    WindowManager windowManager = (WindowManager)context.getSystemService("window");
    int width = windowManager.getDefaultDisplay().getWidth();
    int height = windowManager.getDefaultDisplay().getHeight();
    // With top and left gravity, x and y of 0 put the window at the screen's corner.
    window.setGravity(Gravity.TOP | Gravity.LEFT);
    params.x = 0;
    params.y = 0;
    params.width = width;
    params.height = height;
    // Alpha 0.9 makes the whole window 90 percent opaque.
    params.alpha = 0.9F;
    window.setAttributes(params);
    window.setWindowAnimations(R.style.dialogWindowAnim);
    // Only this layout stores its views, so for the other layouts the button and image getters
    // return null and setMessage does nothing.
    if (layoutId == R.layout.view_dialog)
    {
      this.closeImage = ((ImageView)this.contentView.findViewById(R.id.close_dialog));
      this.textView = ((TextView)this.contentView.findViewById(R.id.dialog_text));
      this.okButton = ((Button)this.contentView.findViewById(R.id.dialog_ok));
      this.cancelButton = ((Button)this.contentView.findViewById(R.id.dialog_cancel));
      // A tap on the content view dismisses only if its id is dialog_layout; otherwise onClick
      // ignores it.
      this.contentView.setOnClickListener(this);
      this.closeImage.setOnClickListener(this);
      this.okButton.setOnClickListener(this);
      this.cancelButton.setOnClickListener(this);
    }
    else if (layoutId == R.layout.view_update_version)
    {
      Button updateNow = (Button)this.contentView.findViewById(R.id.update_now);
      Button updateLater = (Button)this.contentView.findViewById(R.id.update_latter);
      updateNow.setOnClickListener(this);
      updateLater.setOnClickListener(this);
    }
    else if (layoutId == R.layout.view_show_rating)
    {
      TextView ratingGood = (TextView)this.contentView.findViewById(R.id.rating_good);
      TextView ratingBad = (TextView)this.contentView.findViewById(R.id.rating_bad);
      TextView ratingNext = (TextView)this.contentView.findViewById(R.id.rating_next);
      ratingGood.setOnClickListener(this);
      ratingBad.setOnClickListener(this);
      ratingNext.setOnClickListener(this);
    }
    // Fires on a user cancel such as the back key, not on a plain dismiss call.
    this.dialog.setOnCancelListener(new DialogCancelListener(this));
  }

  public void dismiss()
  {
    if (this.dialog != null)
      this.dialog.dismiss();
  }

  public Button getCancelButton()
  {
    return this.cancelButton;
  }

  public ImageView getCloseImage()
  {
    return this.closeImage;
  }

  public View getContentView()
  {
    return this.contentView;
  }

  public Button getOkButton()
  {
    return this.okButton;
  }

  @Override
  public void onClick(View view)
  {
    // Buttons from the three layouts share one mapping: ok, good rating and update now confirm;
    // cancel, bad rating and update later cancel.
    switch (view.getId())
    {
    case R.id.dialog_layout:
      if (this.dialog != null)
        this.dialog.dismiss();
      break;
    case R.id.dialog_ok:
    case R.id.rating_good:
    case R.id.update_now:
      // These branches leave the dialog open; closing it is up to the listener.
      if (this.actionListener != null)
        this.actionListener.onConfirm();
      break;
    case R.id.dialog_cancel:
    case R.id.rating_bad:
    case R.id.update_latter:
      if (this.actionListener != null)
        this.actionListener.onCancel();
      break;
    case R.id.close_dialog:
      if (this.dialog != null)
        this.dialog.dismiss();
      break;
    case R.id.rating_next:
      // Records in preferences that the rating prompt has been shown, then closes it.
      AppPrefs.setHasShowRating(true);
      dismiss();
      break;
    default:
      break;
    }
  }

  public void setActionListener(DialogActionListener actionListener)
  {
    this.actionListener = actionListener;
  }

  public void setCancelListener(DialogCancelCallback cancelListener)
  {
    this.cancelListener = cancelListener;
  }

  public void setCancelable(boolean cancelable)
  {
    if (this.dialog != null)
      this.dialog.setCancelable(cancelable);
  }

  public void setCanceledOnTouchOutsideEnabled(boolean cancel)
  {
    if (this.dialog != null)
      this.dialog.setCanceledOnTouchOutside(cancel);
  }

  public void setContentClickable(boolean clickable)
  {
    this.contentView.setClickable(clickable);
  }

  public void setMessage(String message)
  {
    if (this.textView != null)
      this.textView.setText(message);
  }

  public void show()
  {
    if (this.dialog != null)
      this.dialog.show();
  }
}
