/*
 * Abstract subclass of BaseFragment that adds no members of its own.
 */
package com.media.music.ui.exclude;

import com.media.music.ui.base.BaseFragment;

public abstract class ExcludeBaseFragment extends BaseFragment {

}
