package com.calnebex.common;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.BorderExtender;
import javax.media.jai.BorderExtenderConstant;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.operator.BorderDescriptor;
import javax.media.jai.operator.SubsampleAverageDescriptor;

/**
 * Utility class
 * that converts a source image into a thumbnail image using JAI.
 */
public class ThumbnailConverter
{
    /**
     * A constant value of 255 fills both the filter border and the padding, so the added border is
     * white.
     */
    private static BorderExtender extender = new BorderExtenderConstant( new double[] { 255 } );

    /**
     * scale the input image file to fit the thumbnail size, pad it to that
     * size and store it as a JPEG file
     * @param inputFileName the name of the source image file
     * @param outputDirectory the directory the thumbnail is written to
     * @param outputFileName the file name of the thumbnail within the output directory
     * @param thumbnailWidth the thumbnail width
     * @param thumbnailHeight the thumbnail height
     */
    public static void processImageThumbnail( final String inputFileName, final String outputDirectory, String outputFileName
        , final int thumbnailWidth, final int thumbnailHeight )
    {
        // test that we are processing known images
        if ( inputFileName.endsWith( "jpg" )
            || inputFileName.endsWith( "gif" )
            || inputFileName.endsWith( "png" )  )
        {
            // The thumbnail path is built as directory, then "/", then file name.
            outputFileName = new StringBuffer( outputDirectory ).append( "/" ).append( outputFileName ).toString();

            // load source image from file
            ParameterBlock pb = new ParameterBlock();
            pb.add( inputFileName );
            PlanarImage imSrc = JAI.create( "fileload", pb );

            // Both ratios are computed and the smaller one is applied to both axes, so the aspect
            // ratio is kept and the result fits the box. For example, 800x400 into 100x100 gives
            // the scales 0.125 and 0.25, so 0.125 is used and the image becomes 100x50.
            double xScale = (double) thumbnailWidth / imSrc.getWidth();
            double yScale = (double) thumbnailHeight / imSrc.getHeight();

            // Generate an average (box) filter. At lower resolutions will discard pixels from original scaled image
            double dScale = xScale < yScale ? xScale : yScale;
            // The filter only shrinks: an image smaller than the box keeps its size and is padded.
            if ( dScale > 1 ) dScale = 1;
            RenderingHints hints = new RenderingHints(JAI.KEY_BORDER_EXTENDER, extender );
            PlanarImage imDst = SubsampleAverageDescriptor.create
                ( imSrc, dScale
                , dScale, hints ).getRendering();

            // Pad the scaled image to thumbnail size
            int widthPad = thumbnailWidth - imDst.getWidth();
            // This is integer division, so any odd pixel goes to the right side. For example, a pad
            // of 5 splits into 2 on the left and 3 on the right.
            int leftPad = widthPad / 2;
            int rightPad = widthPad - leftPad;
            int heightPad = thumbnailHeight - imDst.getHeight();
            // As with the width, any odd pixel of height padding goes to the bottom. Continuing
            // the example, a pad of 50 splits into 25 on top and 25 on the bottom.
            int topPad = heightPad / 2;
            int bottomPad = heightPad - topPad;

            imDst = BorderDescriptor.create
                ( imDst
                , leftPad
                , rightPad
                , topPad
                , bottomPad
                , extender, hints ).getRendering();

                pb = new ParameterBlock();
                pb.addSource( imDst );
                pb.add( outputFileName );
                pb.add( "JPEG" );
                // If the first store throws IllegalArgumentException, the output directory is
                // created and the store is retried once. Any failure on the retry propagates to
                // the caller.
                try
                {
                    JAI.create( "filestore", pb, null );
                }
                catch( IllegalArgumentException e )
                {
                    File f = new File( outputDirectory );
                    f.mkdirs();
                    JAI.create( "fileStore", pb, null );
                }
            }

    }

}
