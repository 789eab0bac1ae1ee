/*
 * Wraps the ongoing-call card layout and exposes its duration chronometer, end-call button and
 * info text as typed fields. Both inflate overloads inflate the layout without attaching it, add
 * it to the parent only when asked, then hand the root to bind. bind looks up each child by ID in
 * turn and throws with the resource name of the first one it cannot find. The root view also
 * serves as the container field, so the layout's root must be a CardView.
 */
package ltd.evilcorp.atox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ltd.evilcorp.atox.R;

public final class ViewOngoingCallBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView container;

  @NonNull
  public final Chronometer duration;

  @NonNull
  public final Button endCall;

  @NonNull
  public final TextView info;

  private ViewOngoingCallBinding(@NonNull CardView rootView, @NonNull CardView container,
      @NonNull Chronometer duration, @NonNull Button endCall, @NonNull TextView info) {
    this.rootView = rootView;
    this.container = container;
    this.duration = duration;
    this.endCall = endCall;
    this.info = info;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOngoingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOngoingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and calling addView afterwards means bind always gets the inflated card
    // itself rather than the parent; passing attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.view_ongoing_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOngoingCallBinding bind(@NonNull View rootView) {
    // Leaving the block means one of the required child views was not found.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that was not found,
    // checked in the order duration, end_call, info.
    missingId: {
      CardView container = (CardView) rootView;

      id = R.id.duration;
      Chronometer duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.end_call;
      Button endCall = ViewBindings.findChildViewById(rootView, id);
      if (endCall == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      return new ViewOngoingCallBinding((CardView) rootView, container, duration, endCall, info);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
