/*
 * Opens the student card bottom sheet from the drawer of a signed-in session and checks its text
 * grids, its bar code, its QR code, the QR code's renewal, and its offline and error states. The
 * codes are drawn natively and decoded back with ZXing, so the tests compare what a scanner would
 * read. Each test starts CampusApi in setUp and may put its own handler in front of the card path.
 * tearDown clears that handler with null, after which the card path gives its usual answer again.
 * Looper time is advanced with idleFor, while Thread.sleep moves the wall clock so that a renewed
 * signature differs from the first.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job J1: the student card sheet from the drawer, its codes, their renewal, its error and offline states. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the codes are drawn for real, so that they can be read back
public class FormStudentCardTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    /**
     * Card request path: answerInFront takes it as written, while fetch is given it without the
     * leading slash through substring(1).
     */
    private static final String CARD = "/tenant/idcard/generate";

    @Before
    public void setUp() {
        CampusApi.start();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the handler after every test, even one that failed mid-way, keeps a held or
        // failing answer from reaching the next test.
        CampusApi.answerInFront(CARD, null);
    }

    @Test
    public void cardSheetShowsTheGridAndBothCodesAndRenewsTheQrCodeBeforeItExpires() throws Exception {
        Dialog sheet = openCard(CampusApi.signedIn("alice.martin", "Campus2024!"));
        // Both pictures are null until drawn, so the wait ends only once each code has been
        // rendered.
        CampusApi.idleUntil(() -> image(sheet, R.id.qrcode) != null && image(sheet, R.id.barcode) != null);

        assertEquals("Alice Martin", ((TextView) sheet.findViewById(R.id.user_name)).getText().toString());
        // The academic year starts in September: in October 2024 the month 10 gives 2024, so
        // "Valid until=31/08/2025" and "2024-2025" are expected; in March 2025 the month 3 also
        // gives 2024.
        int year = LocalDate.now().getMonthValue() >= 9 ? LocalDate.now().getYear() : LocalDate.now().getYear() - 1;
        assertEquals(List.of("Student number=20231001", "Date of birth=14/03/2004",
                "Valid until=31/08/" + (year + 1), "Academic year=" + year + "-" + (year + 1)), cells(sheet, R.id.grid_info));
        // These cells have no visible title, so cells returns their content alone.
        assertEquals(List.of("Boursière échelon 4", "Sportive de haut niveau"), cells(sheet, R.id.grid_mor));
        // The bar code carries the bare student number, while the QR code carries a signature that
        // starts with "u-" and the number.
        assertEquals("20231001", read(image(sheet, R.id.barcode), BarcodeFormat.CODE_128));
        String first = read(image(sheet, R.id.qrcode), BarcodeFormat.QR_CODE);
        assertTrue(first, first.startsWith("u-20231001."));

        // the signature lives 30 s: fetched again before its end, the new one then takes its place
        Thread.sleep(1100); // a signature names its second
        // 27.9 s of looper time stays short of the 30 s lifetime, so the renewal runs while the
        // first code is still valid; idleUntil then waits for the new one to be drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(27_900));
        CampusApi.idleUntil(() -> !first.equals(read(image(sheet, R.id.qrcode), BarcodeFormat.QR_CODE)));
        assertTrue(read(image(sheet, R.id.qrcode), BarcodeFormat.QR_CODE).startsWith("u-20231001."));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.qrcode).getVisibility());
        // After a renewal that arrives in time, the code stays shown and no error message appears.
        assertEquals(View.GONE, sheet.findViewById(R.id.error_msg).getVisibility());
    }

    @Test
    public void aRenewalAnsweredOnlyOnceTheCountdownEndedIsShownThen() throws Exception {
        Dialog sheet = openCard(CampusApi.signedIn("alice.martin", "Campus2024!"));
        CampusApi.idleUntil(() -> image(sheet, R.id.qrcode) != null);
        String first = read(image(sheet, R.id.qrcode), BarcodeFormat.QR_CODE);
        Thread.sleep(1100); // a signature names its second
        // The card is fetched directly so that the test knows the signature the held renewal will
        // carry.
        String card = CampusApi.fetch(CARD.substring(1));
        byte[] renewal = card.getBytes(StandardCharsets.UTF_8);
        // Keeps only the signature value from the JSON text, with (?s) letting the dots cross
        // newlines; the QR code is expected to read exactly this value.
        String renewed = card.replaceAll("(?s).*\"signature\":\"([^\"]+)\".*", "$1");
        // the renewal is answered late; the server fails the later ones
        CountDownLatch late = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        CampusApi.answerInFront(CARD, ex -> {
            // Only the first request after the handler is installed counts as the renewal and
            // waits on the latch; every later one gets 500.
            boolean renewing = asked.getAndIncrement() == 0;
            try {
                if (renewing) late.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            // A length of -1 sends the 500 with no body, while the renewal sends the stored card
            // bytes.
            ex.sendResponseHeaders(renewing ? 200 : 500, renewing ? renewal.length : -1);
            if (renewing) ex.getResponseBody().write(renewal);
            ex.close();
        });

        // 27.9 s of looper time makes the app ask for the renewal, which the handler then holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(27_900)); // the renewal is asked for
        // Real time lets the request reach the server and block there before the countdown is
        // driven further.
        Thread.sleep(500);
        // 27.9 s plus 2.5 s comes to 30.4 s, past the 30 s lifetime, while the answer is still
        // held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500)); // the countdown ends without it
        // With the countdown over and no answer yet, the loader is shown in place of a valid code.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.loader_studentcard).getVisibility());
        late.countDown();
        // Once the latch is released, the late answer is still drawn, reading as the signature
        // taken at the start of the test.
        CampusApi.idleUntil(() -> renewed.equals(read(image(sheet, R.id.qrcode), BarcodeFormat.QR_CODE)));
    }

    @Test
    public void offlineOrErrorShowsItsMessageAndARefreshButtonThatBringsTheCardBack() throws Exception {
        Activity shown = CampusApi.signedIn("alice.martin", "Campus2024!");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so that it can be restored once the offline case has been
        // checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CampusApi.answerInFront(CARD, ex -> {
            ex.getRequestBody().readAllBytes();
            // The body is read and the exchange is closed without headers, so the client gets no
            // response at all.
            ex.close(); // offline: nothing comes back
        });
        Dialog sheet = openCard(shown);
        TextView message = sheet.findViewById(R.id.error_msg);
        View refresh = sheet.findViewById(R.id.refresh);
        String offline = sheet.getContext().getString(R.string.student_card_internet);
        // the message is set as the request leaves; the code is hidden once it has failed
        CampusApi.idleUntil(() -> sheet.findViewById(R.id.qrcode).getVisibility() == View.GONE
                && refresh.isShown() && message.isShown() && offline.contentEquals(message.getText()));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, a 500 answer must replace the offline text with the error text.
        CampusApi.answerInFront(CARD, ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        refresh.performClick();
        String error = sheet.getContext().getString(R.string.student_card_error);
        CampusApi.idleUntil(() -> refresh.isShown() && message.isShown() && error.contentEquals(message.getText()));

        // With the handler cleared, the usual card answer comes back, and the refresh button and
        // message must both hide.
        CampusApi.answerInFront(CARD, null);
        refresh.performClick();
        CampusApi.idleUntil(() -> image(sheet, R.id.qrcode) != null && sheet.findViewById(R.id.qrcode).isShown());
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        assertTrue(read(image(sheet, R.id.qrcode), BarcodeFormat.QR_CODE).startsWith("u-20231001."));
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static Dialog openCard(Activity shown) {
        // The card is opened as a drawer section, and the sheet is then taken as the latest dialog
        // Robolectric saw.
        CampusApi.openSection(shown, R.id.nav_student_card);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet;
    }

    private static Bitmap image(Dialog sheet, int id) {
        ImageView view = sheet.findViewById(id);
        // Returns null while no bitmap has been set, which lets the idleUntil checks poll until a
        // code is drawn.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** "title=content" of each cell, or the content alone for cells without title. */
    private static List<String> cells(Dialog sheet, int id) {
        GridView grid = sheet.findViewById(id);
        ListAdapter adapter = grid.getAdapter();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh cell for each position.
            View cell = adapter.getView(i, null, grid);
            TextView title = cell.findViewById(R.id.title_grid);
            String content = ((TextView) cell.findViewById(R.id.content_grid)).getText().toString();
            cells.add(title.getVisibility() != View.VISIBLE ? content : title.getText() + "=" + content);
        }
        return cells;
    }

    /**
     * What a scanner reads from the picture; see-through pixels count as the paper behind. The picture is
     * read as a whole code: searched for its finder patterns, about one QR code in a hundred is missed.
     */
    private static String read(Bitmap picture, BarcodeFormat format) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha below 128 become opaque white; otherwise transparent pixels, being
            // zero, would read as dark modules.
            if (pixels[i] >>> 24 < 128) pixels[i] = 0xFFFFFFFF;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(format));
        hints.put(DecodeHintType.TRY_HARDER, true);
        // Only the expected format is tried, with more effort, and the picture is taken as the
        // bare code with no finder search.
        hints.put(DecodeHintType.PURE_BARCODE, true);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels))), hints).getText();
        } catch (com.google.zxing.NotFoundException e) {
            // A missing code fails the test with the format it looked for.
            throw new AssertionError("no " + format + " found", e);
        }
    }
}
