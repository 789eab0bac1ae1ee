/*
 * Holds direct references to 23 child views of the settings screen layout, so callers read fields
 * instead of searching the view tree. Both inflate overloads create R.layout.fragment_settings and
 * pass the new root to bind. bind resolves each child by id in a fixed order and only then builds
 * an instance through the private constructor. If any lookup returns null, bind stops there and
 * throws a NullPointerException that names that resource. An instance therefore exists only when
 * every field is non-null, and the layout's top element must be a LinearLayout because bind casts
 * the root to one.
 */
package ltd.evilcorp.atox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ltd.evilcorp.atox.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The view given to bind, not a child found by id. It is exposed only through getRoot and is the
   * top of everything the public fields point into.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the TextInputLayout with id container_auto_away_seconds. settingAutoAwaySeconds is a
   * separate lookup of a TextInputEditText, and bind requires both to be present.
   */
  @NonNull
  public final TextInputLayout containerAutoAwaySeconds;

  @NonNull
  public final EditText nospam;

  @NonNull
  public final TextView nospamExtraText;

  @NonNull
  public final Button passwordConfirm;

  @NonNull
  public final EditText passwordCurrent;

  @NonNull
  public final EditText passwordNew;

  @NonNull
  public final EditText passwordNewConfirm;

  @NonNull
  public final TextView profileChangeNickname;

  @NonNull
  public final EditText proxyAddress;

  @NonNull
  public final EditText proxyPort;

  @NonNull
  public final TextView proxyStatus;

  @NonNull
  public final Spinner proxyType;

  @NonNull
  public final Button saveNospam;

  @NonNull
  public final SwitchCompat settingAutoAwayEnabled;

  @NonNull
  public final TextInputEditText settingAutoAwaySeconds;

  @NonNull
  public final Spinner settingBootstrapNodes;

  @NonNull
  public final SwitchCompat settingDisableScreenshots;

  @NonNull
  public final Spinner settingFtAutoAccept;

  @NonNull
  public final SwitchCompat settingRunAtStartup;

  @NonNull
  public final SwitchCompat settingsUdpEnabled;

  @NonNull
  public final Spinner theme;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView version;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument. The
   * constructor only stores references and does no lookups or casts of its own.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout containerAutoAwaySeconds, @NonNull EditText nospam,
      @NonNull TextView nospamExtraText, @NonNull Button passwordConfirm,
      @NonNull EditText passwordCurrent, @NonNull EditText passwordNew,
      @NonNull EditText passwordNewConfirm, @NonNull TextView profileChangeNickname,
      @NonNull EditText proxyAddress, @NonNull EditText proxyPort, @NonNull TextView proxyStatus,
      @NonNull Spinner proxyType, @NonNull Button saveNospam,
      @NonNull SwitchCompat settingAutoAwayEnabled,
      @NonNull TextInputEditText settingAutoAwaySeconds, @NonNull Spinner settingBootstrapNodes,
      @NonNull SwitchCompat settingDisableScreenshots, @NonNull Spinner settingFtAutoAccept,
      @NonNull SwitchCompat settingRunAtStartup, @NonNull SwitchCompat settingsUdpEnabled,
      @NonNull Spinner theme, @NonNull Toolbar toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.containerAutoAwaySeconds = containerAutoAwaySeconds;
    this.nospam = nospam;
    this.nospamExtraText = nospamExtraText;
    this.passwordConfirm = passwordConfirm;
    this.passwordCurrent = passwordCurrent;
    this.passwordNew = passwordNew;
    this.passwordNewConfirm = passwordNewConfirm;
    this.profileChangeNickname = profileChangeNickname;
    this.proxyAddress = proxyAddress;
    this.proxyPort = proxyPort;
    this.proxyStatus = proxyStatus;
    this.proxyType = proxyType;
    this.saveNospam = saveNospam;
    this.settingAutoAwayEnabled = settingAutoAwayEnabled;
    this.settingAutoAwaySeconds = settingAutoAwaySeconds;
    this.settingBootstrapNodes = settingBootstrapNodes;
    this.settingDisableScreenshots = settingDisableScreenshots;
    this.settingFtAutoAccept = settingFtAutoAccept;
    this.settingRunAtStartup = settingRunAtStartup;
    this.settingsUdpEnabled = settingsUdpEnabled;
    this.theme = theme;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // container. Use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below. Passing parent still
    // lets the inflater build the root's layout params for that container type.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // All id lookups happen in bind. A layout without a required view therefore throws here even
    // after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The return at the end of the block is reached only if all 23 lookups succeed. For example,
    // if proxy_address is absent, the first eight lookups succeed, id holds R.id.proxy_address
    // when the break runs, and the fourteen views after it are never searched.
    missingId: {
      id = R.id.container_auto_away_seconds;
      // findChildViewById searches under rootView and yields null when no view has this id. A view
      // that has the id but is not of the declared class fails the assignment with
      // ClassCastException rather than producing null.
      TextInputLayout containerAutoAwaySeconds = ViewBindings.findChildViewById(rootView, id);
      if (containerAutoAwaySeconds == null) {
        break missingId;
      }

      id = R.id.nospam;
      EditText nospam = ViewBindings.findChildViewById(rootView, id);
      if (nospam == null) {
        break missingId;
      }

      id = R.id.nospam_extra_text;
      TextView nospamExtraText = ViewBindings.findChildViewById(rootView, id);
      if (nospamExtraText == null) {
        break missingId;
      }

      id = R.id.password_confirm;
      Button passwordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirm == null) {
        break missingId;
      }

      id = R.id.password_current;
      EditText passwordCurrent = ViewBindings.findChildViewById(rootView, id);
      if (passwordCurrent == null) {
        break missingId;
      }

      id = R.id.password_new;
      EditText passwordNew = ViewBindings.findChildViewById(rootView, id);
      if (passwordNew == null) {
        break missingId;
      }

      id = R.id.password_new_confirm;
      EditText passwordNewConfirm = ViewBindings.findChildViewById(rootView, id);
      if (passwordNewConfirm == null) {
        break missingId;
      }

      id = R.id.profile_change_nickname;
      TextView profileChangeNickname = ViewBindings.findChildViewById(rootView, id);
      if (profileChangeNickname == null) {
        break missingId;
      }

      id = R.id.proxy_address;
      EditText proxyAddress = ViewBindings.findChildViewById(rootView, id);
      if (proxyAddress == null) {
        break missingId;
      }

      id = R.id.proxy_port;
      EditText proxyPort = ViewBindings.findChildViewById(rootView, id);
      if (proxyPort == null) {
        break missingId;
      }

      id = R.id.proxy_status;
      TextView proxyStatus = ViewBindings.findChildViewById(rootView, id);
      if (proxyStatus == null) {
        break missingId;
      }

      id = R.id.proxy_type;
      Spinner proxyType = ViewBindings.findChildViewById(rootView, id);
      if (proxyType == null) {
        break missingId;
      }

      id = R.id.save_nospam;
      Button saveNospam = ViewBindings.findChildViewById(rootView, id);
      if (saveNospam == null) {
        break missingId;
      }

      id = R.id.setting_auto_away_enabled;
      SwitchCompat settingAutoAwayEnabled = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoAwayEnabled == null) {
        break missingId;
      }

      // Typed as TextInputEditText, a subclass of EditText. A plain EditText with this id would
      // fail the assignment, not the null check.
      id = R.id.setting_auto_away_seconds;
      TextInputEditText settingAutoAwaySeconds = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoAwaySeconds == null) {
        break missingId;
      }

      id = R.id.setting_bootstrap_nodes;
      Spinner settingBootstrapNodes = ViewBindings.findChildViewById(rootView, id);
      if (settingBootstrapNodes == null) {
        break missingId;
      }

      id = R.id.setting_disable_screenshots;
      SwitchCompat settingDisableScreenshots = ViewBindings.findChildViewById(rootView, id);
      if (settingDisableScreenshots == null) {
        break missingId;
      }

      id = R.id.setting_ft_auto_accept;
      Spinner settingFtAutoAccept = ViewBindings.findChildViewById(rootView, id);
      if (settingFtAutoAccept == null) {
        break missingId;
      }

      id = R.id.setting_run_at_startup;
      SwitchCompat settingRunAtStartup = ViewBindings.findChildViewById(rootView, id);
      if (settingRunAtStartup == null) {
        break missingId;
      }

      id = R.id.settings_udp_enabled;
      SwitchCompat settingsUdpEnabled = ViewBindings.findChildViewById(rootView, id);
      if (settingsUdpEnabled == null) {
        break missingId;
      }

      id = R.id.theme;
      Spinner theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child has been found. A root of another
      // type therefore gets through all lookups and then fails here with ClassCastException.
      return new FragmentSettingsBinding((LinearLayout) rootView, containerAutoAwaySeconds, nospam,
          nospamExtraText, passwordConfirm, passwordCurrent, passwordNew, passwordNewConfirm,
          profileChangeNickname, proxyAddress, proxyPort, proxyStatus, proxyType, saveNospam,
          settingAutoAwayEnabled, settingAutoAwaySeconds, settingBootstrapNodes,
          settingDisableScreenshots, settingFtAutoAccept, settingRunAtStartup, settingsUdpEnabled,
          theme, toolbar, version);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object is returned on this path, so a caller gets either all 24 references or an
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
