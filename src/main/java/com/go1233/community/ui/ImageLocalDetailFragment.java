/*
 * Shows one image, read from a local file path, in a view that can be zoomed and panned.
 * newInstance puts the path into the arguments and onCreate reads it back into url. onCreateView
 * inflates the layout and attaches a PhotoViewAttacher to the ImageView. onActivityCreated then
 * decodes the file and shows it, so imageView must already be set.
 */
package com.go1233.community.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chinaj.library.widget.photoview.PhotoViewAttacher;
import com.go1233.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageLocalDetailFragment extends Fragment {
    private String url;

    private ImageView imageView;

    /**
     * The path is stored in the arguments bundle under "url", the same key onCreate reads, and the
     * framework keeps arguments when it recreates a fragment.
     */
    public static ImageLocalDetailFragment newInstance(String imageUrl) {
        final ImageLocalDetailFragment f = new ImageLocalDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Decoding runs synchronously on the calling thread, and a file that is missing or can't
        // be decoded gives a null bitmap.
        imageView.setImageBitmap(decodeBitmap(url));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, url stays null.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    
    /**
     * Opens the file as a stream and lets BitmapFactory decode it. The result is null when the
     * file can't be opened or its bytes are not a decodable image.
     */
    private static Bitmap decodeBitmap(String filePath) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The close is in finally so the stream is released on every path; in is null only
            // when the open itself threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        // The attacher is not stored; creating it is enough to add zoom and pan to imageView.
        new PhotoViewAttacher(imageView);
        return v;
    }
}
