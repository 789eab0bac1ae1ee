/*
 * Binds one friend request row from R.layout.friend_request_item, whose root LinearLayout is also
 * exposed as the public field friendRequestItem. bind casts the root first, then looks up the
 * message and publicKey text views. It throws a NullPointerException naming the first of these
 * that is absent.
 */
package ltd.evilcorp.atox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ltd.evilcorp.atox.R;

public final class FriendRequestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the private rootView, since bind passes that view for both constructor
   * arguments.
   */
  @NonNull
  public final LinearLayout friendRequestItem;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView publicKey;

  private FriendRequestItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout friendRequestItem, @NonNull TextView message,
      @NonNull TextView publicKey) {
    this.rootView = rootView;
    this.friendRequestItem = friendRequestItem;
    this.message = message;
    this.publicKey = publicKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FriendRequestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FriendRequestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.friend_request_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FriendRequestItemBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException even when both text views exist.
    LinearLayout friendRequestItem = (LinearLayout) rootView;

    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Searched only after message was found, so if both are absent the error names message.
      id = R.id.publicKey;
      TextView publicKey = ViewBindings.findChildViewById(rootView, id);
      if (publicKey == null) {
        break missingId;
      }

      // The root is cast a second time here; both casts apply to the same view, which has already
      // passed the check above.
      return new FriendRequestItemBinding((LinearLayout) rootView, friendRequestItem, message,
          publicKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
