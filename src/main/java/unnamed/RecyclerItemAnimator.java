package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator the app's lists use.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
}
