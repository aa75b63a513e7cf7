package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**
     * Specifies the background color for the card.
     * <strong>Must be a color value in the form of "#rrggbb" or "#aarrggbb"</strong>.
     * <strong>May be a reference to another resource, in the form "@[+][package:]type/name" or a
     * theme attribute in the form or a "?[package:][type:]name".</strong>
     */
    public static final int cardBackgroundColor = 0x7f030070;

    /**
     * Sets the corner radius for the card.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int cardCornerRadius = 0x7f030071;

    /**
     * Sets the elevation for the card.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int cardElevation = 0x7f030072;

    /**
     * Sets a custom maximum elevation for the card.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int cardMaxElevation = 0x7f030074;

    /**
     * Sets whether CardView should add extra padding to content to avoid overlaps with the card
     * corners for antialiaising.
     *
     * Note that, due to an implementation detail, having rounded corners also adds padding.
     * Setting this attribute to {@code true} helps you make your card antialias shapes.
     * However,
     *
     * <ul>
     *   <li>It can make your card look smaller depending on the content</li>
     *   <li>It make cause your content overflow the bounds of your card unless you allow clipping
     *   </li>
     *   <li>After lollipop, border overlap fixes bring extra padding including elevation padding
     *   which can make the card look bigger while it does not really mean that.</li>
     * </ul>
     * <strong>Must be a boolean value, either "true" or "false".</strong>
     */
    public static final int cardPreventCornerOverlap = 0x7f030075;

    /**
     * Sets whether CardView should add extra padding to the content if necessary.
     * <p>
     * CardView's desired size is not affected by the {@link #cardMaxElevation} value before
     * Lollipop because of a bug in the implementation.
     * Due to this, CardView adds padding to the content area based on the value of
     * {@link #cardMaxElevation} to ensure that the card
     * does not overlap its neighbors when max elevation is reached.
     * <strong>Must be a boolean value, either "true" or "false".</strong>
     */
    public static final int cardUseCompatPadding = 0x7f030076;

    /**
     * Sets a padding value for the content inside the card.
     * See {@link #contentPaddingTop},
     * {@link #contentPaddingRight},
     * {@link #contentPaddingBottom},
     * {@link #contentPaddingLeft}
     * for details.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int contentPadding = 0x7f0300c4;

    /**
     * Sets the padding to be applied to the bottom of the content inside the card.
     * Padding is set in addition to contentPadding.
     * Padding dimensions can be updated later via
     * {@link androidx.cardview.widget.CardView#setContentPadding}.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int contentPaddingBottom = 0x7f0300c5;

    /**
     * Sets the padding to be applied to the left of the content inside the card.
     * Padding is set in addition to contentPadding.
     * Padding dimensions can be updated later via
     * {@link androidx.cardview.widget.CardView#setContentPadding}.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int contentPaddingLeft = 0x7f0300c6;

    /**
     * Sets the padding to be applied to the right of the content inside the card.
     * Padding is set in addition to contentPadding.
     * <p>
     * Padding dimensions can be updated later via
     * {@link androidx.cardview.widget.CardView#setContentPadding}.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int contentPaddingRight = 0x7f0300c7;

    /**
     * Sets the padding to be applied to the top of the content inside the card.
     * Padding is set in addition to contentPadding.
     * Padding dimensions can be updated later via
     * {@link androidx.cardview.widget.CardView#setContentPadding}.
     * <strong>Must be a dimension value, which is a floating point number appended with a unit such
     * as "14.5sp".
     * Available units are: px (pixels), dp (density-independent pixels), sp (scaled pixels based on
     * preferred font size), in (inches), and mm (millimeters).</strong>
     */
    public static final int contentPaddingTop = 0x7f0300c8;

    /**
     * reference to a style resource defining default values for CardView attributes.
     */
    public static final int cardViewStyle = 0x7f030077;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f05002e;

    public static final int cardview_light_background = 0x7f05002f;

    public static final int cardview_shadow_end_color = 0x7f050030;

    public static final int cardview_shadow_start_color = 0x7f050031;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f060050;

    /**
     * Default CardView elevation
     * */
    public static final int cardview_default_elevation = 0x7f060051;

    /**
     * Default CardView corner radius
     * */
    public static final int cardview_default_radius = 0x7f060052;

    private dimen() {}
  }

  public static final class style {
    /**
     * Base style for card view.
     */
    public static final int Base_CardView = 0x7f12000c;

    public static final int CardView = 0x7f1200d8;

    /**
     * Default CardView style for AppCompat Dark theme
     */
    public static final int CardView_Dark = 0x7f1200d9;

    /**
     * Default CardView style for AppCompat Light theme
     */
    public static final int CardView_Light = 0x7f1200da;

    private style() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardElevation = 4;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPadding = 8;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_contentPaddingTop = 12;

    /**
     * Attributes that can be used with a CardView.
     * <p>Includes the following attributes:</p>
     * <table class="jd-tagtable">
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr>
     * <th>Attribute</th>
     * <th>Description</th>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_android_minWidth android:minWidth}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_android_minHeight android:minHeight}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td>
     * <td>Specifies the background color for the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td>
     * <td>Sets the corner radius for the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardElevation cardElevation}</code></td>
     * <td>Sets the elevation for the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td>
     * <td>Sets a custom maximum elevation for the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td>
     * <td>Sets whether CardView should add extra padding to content to avoid overlaps
     * with the card corners for antialiaising.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td>
     * <td>Sets whether CardView should add extra padding to the content if necessary.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPadding contentPadding}</code></td>
     * <td>Sets a padding value for the content inside the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td>
     * <td>Sets the padding to be applied to the bottom of the content inside the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td>
     * <td>Sets the padding to be applied to the left of the content inside the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td>
     * <td>Sets the padding to be applied to the right of the content inside the card.</td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td>
     * <td>Sets the padding to be applied to the top of the content inside the card.</td>
     * </tr>
     * </table>
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, androidx.cardview.R.attr.cardBackgroundColor, androidx.cardview.R.attr.cardCornerRadius, androidx.cardview.R.attr.cardElevation, androidx.cardview.R.attr.cardMaxElevation, androidx.cardview.R.attr.cardPreventCornerOverlap, androidx.cardview.R.attr.cardUseCompatPadding, androidx.cardview.R.attr.contentPadding, androidx.cardview.R.attr.contentPaddingBottom, androidx.cardview.R.attr.contentPaddingLeft, androidx.cardview.R.attr.contentPaddingRight, androidx.cardview.R.attr.contentPaddingTop
    };

    private styleable() {}
  }
}
