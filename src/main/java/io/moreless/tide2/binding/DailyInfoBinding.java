/*
 * Abstract data-binding base for a daily card. It holds the card's views as public final fields
 * and keeps three bound values, a date, an avatar report and a picture content, which a subclass
 * fills in and renders. The getters only return what the subclass's setters last stored, so each
 * reads null until a setter runs.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.AvatarsView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide3.daily.common.widget.AvgTextView;
import io.moreless.tide3.explore.model.DailyReport;

import java.util.Date;

public abstract class DailyInfoBinding extends ViewDataBinding {
  @NonNull
  public final TideTextView titleView;

  @NonNull
  public final TideTextView dateView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TideTextView quoteView;

  @NonNull
  public final View lineView;

  @NonNull
  public final TideTextView bottomView;

  @NonNull
  public final AvatarsView avatarsView;

  @NonNull
  public final AvgTextView avgView;

  /**
   * Written by the subclass's setDate and read both by getDate and by the binding pass that
   * renders the date.
   */
  protected Date date;

  protected DailyReport avatars;

  protected DailyPic.Content content;

  /**
   * Also receives titleLayout and dailyPicIv but keeps no field for either, so neither view can be
   * reached through this binding.
   */
  protected DailyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TideTextView titleView, LinearLayout titleLayout, AppCompatImageView dailyPicIv,
      TideTextView dateView, ConstraintLayout rootLayout, TextView countView,
      TideTextView quoteView, View lineView, TideTextView bottomView, AvatarsView avatarsView,
      AvgTextView avgView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.dateView = dateView;
    this.rootLayout = rootLayout;
    this.countView = countView;
    this.quoteView = quoteView;
    this.lineView = lineView;
    this.bottomView = bottomView;
    this.avatarsView = avatarsView;
    this.avgView = avgView;
  }

    public Date getDate() {
        return date;
    }

    public DailyReport getAvatars() {
        return avatars;
    }

    public DailyPic.Content getContent() {
        return content;
    }
}
