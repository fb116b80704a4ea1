/*
 * Shows a fixed help page. It reuses the perfect_info layout, titles the header with the help
 * string, and fills the body with a visible title and an HTML string resource rendered as styled
 * black text. The back button closes the screen, and nothing is loaded from the network.
 */
package com.zalvidor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.R;

public class HelpActivity extends BaseActivity {
    private RelativeLayout top;
    private ImageView back;
    private TextView title, content_title, contentmsg;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_info);
        findview();
        setview();

    }

    private void findview() {
        top = (RelativeLayout) findViewById(R.id.top);
        back = (ImageView) top.findViewById(R.id.iv_back);
        title = (TextView) top.findViewById(R.id.tv_title);
        /**
         * 设置标题
         */
        title.setText(getString(R.string.help_string));
        /**
         * 内容部分
         */
        content_title = (TextView) findViewById(R.id.content_title);
        contentmsg = (TextView) findViewById(R.id.contentmsg);
        back.setOnClickListener(viewOnClickListener);
    }

    private void setview() {

        content_title.setVisibility(View.VISIBLE);
        /**
         * 设置公告标题
         */
        content_title.setText(getString(R.string.sy_title_string));

        // Html.fromHtml turns the resource's markup into styled text, so its tags show as
        // formatting rather than as literal characters.
        contentmsg.setText(Html.fromHtml(getString(R.string.sy_content1_string)));
        contentmsg.setTextColor(Color.BLACK);
    }

    private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the back button is wired to this listener, so any other id falls through to
            // default.
            switch (v.getId()) {
                case R.id.iv_back:
                    finishActivity();
                    break;

                default:
                    break;
            }

        }
    };

}
