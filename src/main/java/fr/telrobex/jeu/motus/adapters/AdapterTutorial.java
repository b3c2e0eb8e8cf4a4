/*
 * Supplies a ViewPager with one page per drawable resource id; each page is inflated from a layout
 * and its image is loaded through Glide. setData installs the id array and redraws.
 * instantiateItem builds a page and adds it to the container, and destroyItem recycles the page's
 * bitmap before removing it.
 */
package fr.telrobex.jeu.motus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fr.telrobex.jeu.motus.R;

public class AdapterTutorial extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ImageView image;

    /**
     * Unset until setData runs, and getCount reads its length, so setData must be called before
     * the pager asks for the count.
     */
    private int[] tutorialImagesID;

    public AdapterTutorial(Context context) {
        this.context = context;
    }

    public void setData(int[] imgID) {
        this.tutorialImagesID = imgID;

        image = null;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tutorialImagesID.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, since instantiateItem returns the inflated view as
        // the page object.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item_tutorial, container, false);

        // This field keeps only the image of the most recently built page, and setData clears it.
        image = (ImageView) itemView.findViewById(R.id.viewPagerItem);

        Glide.with(context).load(tutorialImagesID[position]).into(image);

        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        /* Release the bitmap of the page being removed. */
        ImageView imageView = (ImageView) view.findViewById(R.id.viewPagerItem);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        if(bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if(bitmap != null) {
                bitmap.recycle();
            }
        }

        container.removeView(view);
    }
}
