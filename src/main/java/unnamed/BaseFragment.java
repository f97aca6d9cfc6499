package unnamed;

import androidx.fragment.app.DialogFragment;

/** The chat dialog's base under the name SupportChatFragment gives it: AndroidX's DialogFragment. */
public class BaseFragment extends DialogFragment {
}
