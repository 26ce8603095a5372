/*
 * Web screen whose processUrl hook returns each URL unchanged.
 */
package rca.rc.zalriria.activity;

/**
 * 播放列表界面
 *
 */
public class PlayListActivity extends ZPWebActivity
{
    @Override
    protected String processUrl(String url)
    {
        return url;
    }
}
