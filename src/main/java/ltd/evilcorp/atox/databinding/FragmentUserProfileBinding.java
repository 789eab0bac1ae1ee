/*
 * Binds the user profile screen: the inflate overloads create R.layout.fragment_user_profile and
 * hand the root to bind. bind looks up twelve child views by id in order and wraps them, together
 * with the root, in a new instance. The view with id profile_options is not kept as a plain view;
 * it is passed to ProfileOptionsBinding.bind, so the included card gets its own binding with three
 * text views. That nested bind runs in the middle of the sequence, before the lookups that follow
 * it. A missing view in either binding ends the call with a NullPointerException that names it.
 */
package ltd.evilcorp.atox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ltd.evilcorp.atox.R;

public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * Typed CoordinatorLayout, so the layout's top element must be one, or bind fails at its final
   * cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final NestedScrollView mainSection;

  @NonNull
  public final LinearLayout needsHacks;

  @NonNull
  public final CollapsingToolbarLayout profileCollapsingToolbar;

  /**
   * A nested binding rather than a view. The card itself is reached through
   * profileOptions.getRoot().
   */
  @NonNull
  public final ProfileOptionsBinding profileOptions;

  @NonNull
  public final RelativeLayout profileShareId;

  @NonNull
  public final TextView profileShareIdTitle;

  @NonNull
  public final Toolbar profileToolbar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userStatus;

  @NonNull
  public final TextView userStatusMessage;

  @NonNull
  public final TextView userToxId;

  private FragmentUserProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull NestedScrollView mainSection,
      @NonNull LinearLayout needsHacks,
      @NonNull CollapsingToolbarLayout profileCollapsingToolbar,
      @NonNull ProfileOptionsBinding profileOptions, @NonNull RelativeLayout profileShareId,
      @NonNull TextView profileShareIdTitle, @NonNull Toolbar profileToolbar,
      @NonNull TextView userName, @NonNull ImageView userStatus,
      @NonNull TextView userStatusMessage, @NonNull TextView userToxId) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.mainSection = mainSection;
    this.needsHacks = needsHacks;
    this.profileCollapsingToolbar = profileCollapsingToolbar;
    this.profileOptions = profileOptions;
    this.profileShareId = profileShareId;
    this.profileShareIdTitle = profileShareIdTitle;
    this.profileToolbar = profileToolbar;
    this.userName = userName;
    this.userStatus = userStatus;
    this.userStatusMessage = userStatusMessage;
    this.userToxId = userToxId;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; adding the root to parent happens below
    // and only on request.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    // attachToParent set to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.main_section;
      NestedScrollView mainSection = ViewBindings.findChildViewById(rootView, id);
      if (mainSection == null) {
        break missingId;
      }

      id = R.id.needsHacks;
      LinearLayout needsHacks = ViewBindings.findChildViewById(rootView, id);
      if (needsHacks == null) {
        break missingId;
      }

      id = R.id.profile_collapsing_toolbar;
      CollapsingToolbarLayout profileCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (profileCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.profile_options;
      // Fetched as a plain View because ProfileOptionsBinding.bind checks its type by casting it
      // to CardView.
      View profileOptions = ViewBindings.findChildViewById(rootView, id);
      if (profileOptions == null) {
        break missingId;
      }
      // If a child of the card is absent, the exception comes from this nested call and names that
      // child, not profile_options, and the check at the end of this method is never reached.
      ProfileOptionsBinding profileOptionsBinding = ProfileOptionsBinding.bind(profileOptions);

      // Searched only after the nested binding succeeds, so lookup order decides which absence is
      // reported. For example, with both profile_share_id and a card child absent, the card child
      // is the one named.
      id = R.id.profile_share_id;
      RelativeLayout profileShareId = ViewBindings.findChildViewById(rootView, id);
      if (profileShareId == null) {
        break missingId;
      }

      id = R.id.profile_share_id_title;
      TextView profileShareIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileShareIdTitle == null) {
        break missingId;
      }

      id = R.id.profile_toolbar;
      Toolbar profileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (profileToolbar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_status;
      ImageView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      id = R.id.user_status_message;
      TextView userStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (userStatusMessage == null) {
        break missingId;
      }

      id = R.id.user_tox_id;
      TextView userToxId = ViewBindings.findChildViewById(rootView, id);
      if (userToxId == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all lookups. The nested binding, not the
      // raw card view, is what gets stored.
      return new FragmentUserProfileBinding((CoordinatorLayout) rootView, appbar, mainSection,
          needsHacks, profileCollapsingToolbar, profileOptionsBinding, profileShareId,
          profileShareIdTitle, profileToolbar, userName, userStatus, userStatusMessage, userToxId);
    }
    // Reached only after a direct child lookup in this method returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
