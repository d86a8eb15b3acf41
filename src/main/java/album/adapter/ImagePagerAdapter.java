/*
 * ViewPager adapter that shows one image path per page, loading it with Glide into the page's
 * imageView; the mode string chooses the Glide load path. getItemPosition returns POSITION_NONE,
 * so notifyDataSetChanged rebuilds every page. destroyItem removes the page view that
 * instantiateItem added and returned as the page key.
 */
package album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.belvalor.movieeditorwithmusic.R;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<String> paths;
    public String mode;

    @SuppressLint("WrongConstant")
    public ImagePagerAdapter(Context context, ArrayList<String> paths,String mode) {
        this.context = context;
        this.paths = paths;
        this.mode = mode;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return object==view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View pageView = inflater.inflate(R.layout.item_pager, container,
                false);
        // Mode "video_to_gif" loads through a DrawableTypeRequest into a GlideDrawableImageViewTarget; any other mode
        // loads straight into the ImageView. mode must be non-null here.
        if(mode.equals("video_to_gif")) {
            DrawableTypeRequest<String> newBuilder = Glide.with(context).load(paths.get(position));
            newBuilder.placeholder(R.drawable.ic_default_artwork);
            newBuilder.into(new GlideDrawableImageViewTarget((ImageView) pageView.findViewById(R.id.imageView)));
        }else {
            DrawableRequestBuilder<String> requestBuilder  = Glide.with(context).load(paths.get(position));
            requestBuilder.placeholder(R.drawable.ic_default_artwork);
            requestBuilder.into((ImageView) pageView.findViewById(R.id.imageView));
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes the pager recreate all pages after
        // notifyDataSetChanged, so the pages match paths again after removals or reorders.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the inflated item_pager root; it is cast to LinearLayout, so a root of
        // another type would throw ClassCastException.
        container.removeView((LinearLayout) object);
    }

}
