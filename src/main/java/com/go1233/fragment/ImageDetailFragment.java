/*
 * Shows one image, fetched from a URL, in a view that can be zoomed and panned. newInstance stores
 * the URL in the arguments and onCreate reads it back. onCreateView inflates the layout and
 * attaches a PhotoViewAttacher. onActivityCreated then asks the shared ImageLoader to load the URL
 * into imageView and passes an ImageDetailLoadCallback that holds this fragment.
 */
package com.go1233.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.utils.image.core.ImageLoader;
import com.chinaj.library.widget.photoview.PhotoViewAttacher;
import com.go1233.R;

public class ImageDetailFragment extends Fragment {
    private String url;

    private ImageView imageView;
    /**
     * Unlike the attacher in ImageLocalDetailFragment, this one is kept in a package-private field
     * for the life of the view.
     */
    PhotoViewAttacher attacher;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Needs imageView from onCreateView. The load goes through the shared ImageLoader instance
        // rather than decoding here.
        ImageLoader.getInstance().displayImage(url, imageView, new ImageDetailLoadCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, url stays null.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        attacher = new PhotoViewAttacher(imageView);
        return v;
    }
}
