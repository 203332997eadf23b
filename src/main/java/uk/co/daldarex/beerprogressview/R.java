package uk.co.daldarex.beerprogressview;

public final class R {

    public static final class attr {
        /** <p>Must be a color value, in form of "<code>#rgb</code>", "<code>#argb</code>",
 "<code>#rrggbb</code>", or "<code>#aarrggbb</code>".
<p>This is a private symbol.
         */
        public static final int beerColor = 0x7f03003d;
        /** <p>Must be a floating point value, such as "<code>1.2</code>".
<p>This is a private symbol.
         */
        public static final int beerProgress = 0x7f03003e;
        /** <p>Must be a color value, in form of "<code>#rgb</code>", "<code>#argb</code>",
 "<code>#rrggbb</code>", or "<code>#aarrggbb</code>".
<p>This is a private symbol.
         */
        public static final int bubbleColor = 0x7f03004a;
        /** <p>Must be a positive integer value.
<p>This is a private symbol.
         */
        public static final int bubbleCount = 0x7f03004b;
        /** <p>optional custom font in styles
         */
        public static final int customFont = 0x7f03008e;
        /** <p>Must be a positive integer value.
<p>This is a private symbol.
         */
        public static final int waveAmplitude = 0x7f03018b;
        /** <p>Must be a positive integer value.
<p>This is a private symbol.
         */
        public static final int waveBorderRadius = 0x7f03018c;
        /** <p>Must be a positive integer value.
<p>This is a private symbol.
         */
        public static final int waveBorderWidth = 0x7f03018d;
        /** <p>Must be a positive integer value.
<p>This is a private symbol.
         */
        public static final int waveMax = 0x7f03018e;
    }
    public static final class styleable {
        /** Attributes that can be used with a BeerProgressView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #BeerProgressView_beerColor uk.co.daldarex.beerprogressview.R.attr#beerColor}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_beerProgress uk.co.daldarex.beerprogressview.R.attr#beerProgress}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_bubbleColor uk.co.daldarex.beerprogressview.R.attr#bubbleColor}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_bubbleCount uk.co.daldarex.beerprogressview.R.attr#bubbleCount}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_waveAmplitude uk.co.daldarex.beerprogressview.R.attr#waveAmplitude}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_waveBorderRadius uk.co.daldarex.beerprogressview.R.attr#waveBorderRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_waveBorderWidth uk.co.daldarex.beerprogressview.R.attr#waveBorderWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #BeerProgressView_waveMax uk.co.daldarex.beerprogressview.R.attr#waveMax}</code></td><td></td></tr>
           </table>
           @see #BeerProgressView_beerColor
           @see #BeerProgressView_beerProgress
           @see #BeerProgressView_bubbleColor
           @see #BeerProgressView_bubbleCount
           @see #BeerProgressView_waveAmplitude
           @see #BeerProgressView_waveBorderRadius
           @see #BeerProgressView_waveBorderWidth
           @see #BeerProgressView_waveMax
         */
        public static final int[] BeerProgressView = {
            0x7f03003d, 0x7f03003e, 0x7f03004a, 0x7f03004b,
            0x7f03018b, 0x7f03018c, 0x7f03018d, 0x7f03018e
        };
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#beerColor}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a color value, in form of "<code>#rgb</code>", "<code>#argb</code>",
 "<code>#rrggbb</code>", or "<code>#aarrggbb</code>".
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:beerColor
        */
        public static final int BeerProgressView_beerColor = 0;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#beerProgress}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:beerProgress
        */
        public static final int BeerProgressView_beerProgress = 1;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#bubbleColor}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a color value, in form of "<code>#rgb</code>", "<code>#argb</code>",
 "<code>#rrggbb</code>", or "<code>#aarrggbb</code>".
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:bubbleColor
        */
        public static final int BeerProgressView_bubbleColor = 2;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#bubbleCount}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a positive integer value.
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:bubbleCount
        */
        public static final int BeerProgressView_bubbleCount = 3;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#waveAmplitude}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a positive integer value.
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:waveAmplitude
        */
        public static final int BeerProgressView_waveAmplitude = 4;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#waveBorderRadius}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a positive integer value.
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:waveBorderRadius
        */
        public static final int BeerProgressView_waveBorderRadius = 5;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#waveBorderWidth}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a positive integer value.
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:waveBorderWidth
        */
        public static final int BeerProgressView_waveBorderWidth = 6;
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#waveMax}
          attribute's value can be found in the {@link #BeerProgressView} array.


          <p>Must be a positive integer value.
<p>This is a private symbol.
          @attr name uk.co.daldarex.beerprogressview:waveMax
        */
        public static final int BeerProgressView_waveMax = 7;
        /** Attributes that can be used with a TextViewPlus.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TextViewPlus_customFont uk.co.daldarex.beerprogressview.R.attr#customFont}</code></td><td>optional custom font in styles</td></tr>
           </table>
           @see #TextViewPlus_customFont
         */
        public static final int[] TextViewPlus = {
            0x7f03008e
        };
        /**
          <p>This symbol is the offset where the {@link uk.co.daldarex.beerprogressview.R.attr#customFont}
          attribute's value can be found in the {@link #TextViewPlus} array.

          <p>optional custom font in styles

          @attr name uk.co.daldarex.beerprogressview:customFont
        */
        public static final int TextViewPlus_customFont = 0;
    };
}
