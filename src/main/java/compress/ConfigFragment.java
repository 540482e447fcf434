/*
 * Common base type for the compression setting fragments; it adds nothing to Fragment.
 */
package compress;

import androidx.fragment.app.Fragment;

public class ConfigFragment extends Fragment {

}
