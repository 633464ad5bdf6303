/*
 * Shows the fragment_timing layout, inflated into the container without attaching it, and keeps
 * its root view in a field; nothing else happens here.
 */
package info.alvora.ProADM;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentTiming extends Fragment {
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_timing, container, false);
        return rootView;
    }

}
