/*
 * Binds the layout R.layout.nav_header_contact_list. bind looks up four children by id, in order,
 * and keeps them with the ConstraintLayout root: two text views, an ImageView and an ImageButton.
 * Any absent child ends bind with a NullPointerException naming its resource. Callers therefore
 * get either a binding with all four fields set or none. The ids here are camelCase, and the
 * lookups use them exactly as written.
 */
package ltd.evilcorp.atox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ltd.evilcorp.atox.R;

public final class NavHeaderContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ImageView profilePhoto;

  @NonNull
  public final TextView profileStatusMessage;

  /**
   * Typed as ImageButton, a subclass of ImageView. A view with this id that is only an ImageView
   * fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final ImageButton statusIndicator;

  private NavHeaderContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView profileName, @NonNull ImageView profilePhoto,
      @NonNull TextView profileStatusMessage, @NonNull ImageButton statusIndicator) {
    this.rootView = rootView;
    this.profileName = profileName;
    this.profilePhoto = profilePhoto;
    this.profileStatusMessage = profileStatusMessage;
    this.statusIndicator = statusIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params for that container
    // without adding it yet. Adding happens on the next lines, and only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.nav_header_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderContactListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups stop at the first null. For example, if profilePhoto is absent, id is left at
      // R.id.profilePhoto, and profileStatusMessage and statusIndicator are never searched.
      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profilePhoto;
      ImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoto == null) {
        break missingId;
      }

      id = R.id.profileStatusMessage;
      TextView profileStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (profileStatusMessage == null) {
        break missingId;
      }

      id = R.id.statusIndicator;
      ImageButton statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only once all four children have been found.
      return new NavHeaderContactListBinding((ConstraintLayout) rootView, profileName, profilePhoto,
          profileStatusMessage, statusIndicator);
    }
    // Reached only through a break; the resource name makes the message identify the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
