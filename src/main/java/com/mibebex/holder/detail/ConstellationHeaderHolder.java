/*
 * Header row for a constellation fortune detail. It works out the sign from the data's
 * constellation name, then fills a title with the sign and its birth-date range, a matching sign
 * icon, a dated heading and the indented fortune text. updateViews writes to all four views, so
 * initViews must have run first.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.DateUtils;

public class ConstellationHeaderHolder extends BaseHolder<ConstellationContentDataEntity> {

    private ImageView headerImage;
    private TextView titleText;
    private TextView descTitle;
    private TextView descContent;
    /**
     * Icons follow the order of the if-chain below, Aries first and Pisces last. The chain uses
     * indexes 0 through 11, so this array must keep exactly this order and length.
     */
    private int[] starIconIds = {
            R.drawable.star_sign_icon_1,
            R.drawable.star_sign_icon_2,
            R.drawable.star_sign_icon_3,
            R.drawable.star_sign_icon_4,
            R.drawable.star_sign_icon_5,
            R.drawable.star_sign_icon_6,
            R.drawable.star_sign_icon_7,
            R.drawable.star_sign_icon_8,
            R.drawable.star_sign_icon_9,
            R.drawable.star_sign_icon_10,
            R.drawable.star_sign_icon_11,
            R.drawable.star_sign_icon_12,
    };

    public ConstellationHeaderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        headerImage = (ImageView) findViewById(R.id.iv_detail_header);
        titleText = (TextView) findViewById(R.id.tv_detail_title);
        descTitle = (TextView) findViewById(R.id.tv_detail_desc_title);
        descContent = (TextView) findViewById(R.id.tv_detail_desc_content);
    }

    @Override
    protected void updateViews() {
        String starTitle = "";
        int iconId = 0;

        // Only the first three characters are kept, so a name shorter than three characters throws
        // StringIndexOutOfBoundsException. Each two-character sign name is then matched anywhere
        // inside those three: for example 白羊座 stays 白羊座 and matches the first branch.
        String constellation = data.getConstellation().substring(0, 3);


        String weekTitle = "本周运势（" + DateUtils.getWeekStartDate() + "-" + DateUtils.getWeekEndDate() + "）";
        String dayTitle="本周运势（"+data.getConsdate()+"）";

        if (constellation.contains("白羊")) {
            starTitle = constellation + "\n(3/21-4/20)";
            iconId = starIconIds[0];
        } else if (constellation.contains("金牛")) {
            starTitle = constellation + "\n(4/21-5/20)";
            iconId = starIconIds[1];
        } else if (constellation.contains("双子")) {
            starTitle = constellation + "\n(5/21-6/21)";
            iconId = starIconIds[2];
        } else if (constellation.contains("巨蟹")) {
            starTitle = constellation + "\n(6/22-7/22)";
            iconId = starIconIds[3];
        } else if (constellation.contains("狮子")) {
            starTitle = constellation + "\n(7/23-8/22)";
            iconId = starIconIds[4];
        } else if (constellation.contains("处女")) {
            starTitle = constellation + "\n(8/23-9/22)";
            iconId = starIconIds[5];
        } else if (constellation.contains("天秤")) {
            starTitle = constellation + "\n(9/23-10/23)";
            iconId = starIconIds[6];
        } else if (constellation.contains("天蝎")) {
            starTitle = constellation + "\n(10/24-11/22)";
            iconId = starIconIds[7];
        } else if (constellation.contains("射手")) {
            starTitle = constellation + "\n(11/23-12/21)";
            iconId = starIconIds[8];
        } else if (constellation.contains("摩羯") || constellation.contains("魔羯")) {
            starTitle = constellation + "\n(12/22-1/19)";
            iconId = starIconIds[9];
        } else if (constellation.contains("水瓶")) {
            starTitle = constellation + "\n(1/20-2/18)";
            iconId = starIconIds[10];
        } else if (constellation.contains("双鱼")) {
            starTitle = constellation + "\n(2/19-3/20)";
            iconId = starIconIds[11];
        }

        // When no sign matched, the title is set to an empty string and the icon id stays 0.
        titleText.setText(starTitle);
        headerImage.setImageResource(iconId);
        descTitle.setText(dayTitle);
        // Two full-width spaces are put in front to indent the first line of the fortune
        // paragraph, the usual layout for Chinese body text.
        descContent.setText("　　"+data.getFortune());
    }

}
