/*
 * Robolectric tests of small support pieces: a location helper that passes a bean to its
 * observers, the fastdfs URL built from host and port statics, URL_PATTERN against sample strings,
 * media folders under external storage, and BasePresenter's provider ending requests when the
 * activity is destroyed. Each test stands alone, but the fastdfs test writes static fields that
 * stay set for later tests in the same run.
 */
package com.ralvalor.baselibrary.base;

import android.os.Environment;

import com.ralvalor.baselibrary.constant.ConstantUrl;
import com.ralvalor.baselibrary.constant.MomentsConstants;
import com.ralvalor.baselibrary.example.ExampleActivity;
import com.ralvalor.baselibrary.location.LocationBean;
import com.ralvalor.baselibrary.location.MomentsLocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import android.app.Application;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

    @Test
    public void locationHelperHandsTheBeanToEveryObserver() {
        // The lifecycle methods are left empty so that only the hand-off to observers runs; each
        // of the two observers must get the same bean instance once.
        MomentsLocationHelper helper = new MomentsLocationHelper() {
            public void init(Application application) {
            }

            public void startLocation() {
            }

            public void release() {
            }
        };
        List<Object> received = new ArrayList<>();
        helper.addObserver((observable, bean) -> received.add(bean));
        helper.addObserver((observable, bean) -> received.add(bean));
        LocationBean bean = new LocationBean();
        helper.setLocationChanged(bean);
        assertEquals(2, received.size());
        assertSame(bean, received.get(0));
        assertSame(bean, received.get(1));
    }

    @Test
    public void fastdfsUrlIsBuiltFromHostAndPort() {
        ConstantUrl.FASTDFS_HOST = "files.moments.local";
        ConstantUrl.FASTDFS__PORT = "22122";
        assertEquals("http://files.moments.local:22122/", ConstantUrl.getFastdfsUrl());
    }

    @Test
    public void urlPatternMatchesUrlsAndRejectsTheRest() {
        Pattern url = Pattern.compile(MomentsConstants.URL_PATTERN);
        // matches() needs the whole string to match. Accepted: a scheme with port, path and query;
        // a bare domain; rtsp with a hyphen and an underscore in the host; a bare IPv4 address;
        // and an IPv4 address with port and path.
        for (String good : new String[]{"https://moments.example.com:8080/api/v1/list?page=2", "example.com",
                "rtsp://my-cam_1.example.org/live", "127.0.0.1", "127.0.0.1:8080/moment/mobile/"}) {
            assertTrue(good, url.matcher(good).matches());
        }
        // Rejected: an octet above 255, only three octets, the ftp scheme, no top-level domain, a
        // digit in the top-level domain, a six-digit port, and a comma or a space in the path.
        for (String bad : new String[]{"256.1.1.1", "1.2.3", "ftp://example.com", "example", "example.c0m",
                "example.com:123456", "example.com/a,b", "example.com/a b"}) {
            assertFalse(bad, url.matcher(bad).matches());
        }
    }

    @Test
    public void foldersLieUnderExternalStorage() {
        // the paths are fixed when the class loads, in the external storage of the test that loads it
        String root = MomentsConstants.PICTURE_FOLDER.substring(0, MomentsConstants.PICTURE_FOLDER.length() - "/moments/pic/".length());
        // Only the last path segment is compared with the external storage directory.
        assertEquals(Environment.getExternalStorageDirectory().getName(), new File(root).getName());
        assertEquals(root + "/moments/video/", MomentsConstants.VIDEO_FOLDER);
        assertEquals(root + "/moments/thumb/", MomentsConstants.THUMB_FOLDER);
        assertEquals(root + "/moments/file/", MomentsConstants.FILE_FOLDER);
        assertEquals(root + "/moments/.cache/", MomentsConstants.CACHE_FOLDER);
    }

    @Test
    public void presenterBindsRequestsToTheViewsLifecycle() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        BasePresenter presenter = new BasePresenter(controller.get().provider);
        TestObserver<Object> request = Observable.never().compose(presenter.getProvider().bindToLifecycle()).test();
        request.assertNotComplete();
        // The request was bound to the activity's own provider, so walking the activity to destroy
        // must complete it.
        controller.pause().stop().destroy();
        request.assertComplete();
    }
}
