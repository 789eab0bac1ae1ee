/*
 * Binds the card from R.layout.profile_options together with its three text views. Besides its own
 * inflate overloads, bind is called by FragmentUserProfileBinding on the view it finds under
 * profile_options. The same checks therefore apply whether the card is inflated alone or included
 * in the profile screen. bind casts the given view to CardView and throws a NullPointerException
 * naming the first absent text view.
 */
package ltd.evilcorp.atox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ltd.evilcorp.atox.R;

public final class ProfileOptionsBinding implements ViewBinding {
  /**
   * The view passed to bind. When reached from the profile screen, this is the included view found
   * there by id.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Shares its id name with a field in FragmentSettingsBinding. Each binding searches only under
   * its own root.
   */
  @NonNull
  public final TextView profileChangeNickname;

  @NonNull
  public final TextView profileChangeStatus;

  @NonNull
  public final TextView profileChangeStatusText;

  private ProfileOptionsBinding(@NonNull CardView rootView,
      @NonNull TextView profileChangeNickname, @NonNull TextView profileChangeStatus,
      @NonNull TextView profileChangeStatusText) {
    this.rootView = rootView;
    this.profileChangeNickname = profileChangeNickname;
    this.profileChangeStatus = profileChangeStatus;
    this.profileChangeStatusText = profileChangeStatusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides the error: if both the nickname and status views are absent, the
      // nickname view is named.
      id = R.id.profile_change_nickname;
      TextView profileChangeNickname = ViewBindings.findChildViewById(rootView, id);
      if (profileChangeNickname == null) {
        break missingId;
      }

      id = R.id.profile_change_status;
      TextView profileChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (profileChangeStatus == null) {
        break missingId;
      }

      id = R.id.profile_change_status_text;
      TextView profileChangeStatusText = ViewBindings.findChildViewById(rootView, id);
      if (profileChangeStatusText == null) {
        break missingId;
      }

      // The CardView cast is the last step, so a root of another type passes all three lookups and
      // then fails with ClassCastException.
      return new ProfileOptionsBinding((CardView) rootView, profileChangeNickname,
          profileChangeStatus, profileChangeStatusText);
    }
    // Only reached after a break, with id left at the first text view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
