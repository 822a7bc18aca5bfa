/*
 * Strips marked regions from each bundled video clip on a low-priority background thread and
 * writes cleaned copies, using FFmpeg through JavaCPP. cleanAll picks the clips whose cleaned
 * output is missing and whose source passes isOriginal. encode then demuxes the source, decodes
 * its first video stream and runs it through a buffer, delogo chain and buffersink graph. It
 * re-encodes the result with the first available encoder and copies audio packets unchanged into
 * an MP4. The Pipeline record holds the shared contexts and scratch frames so the decode, filter
 * and encode drains can feed each other while reading and during the final flush.
 */
package elvifen.compat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

import elvifen.ElviFen;
import elvifen.ReimaginedVideos;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avfilter.AVFilterContext;
import org.bytedeco.ffmpeg.avfilter.AVFilterGraph;
import org.bytedeco.ffmpeg.avfilter.AVFilterInOut;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avfilter;
import org.bytedeco.ffmpeg.global.avformat;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacpp.BytePointer;

public final class ReimaginedDelogo {
    /**
     * Tried in this order; the first one present in the loaded FFmpeg build is used, and only
     * libx264 gets extra options.
     */
    private static final String[] ENCODERS = {"libx264", "libopenh264", "h264_mf", "mpeg4"};
    /**
     * Set on the first call, so later calls return without starting another worker.
     */
    private static boolean started;

    private ReimaginedDelogo() {
    }

    /**
     * Runs cleanAll on a daemon thread at minimum priority, so the work never keeps the JVM alive
     * and yields CPU to other threads.
     */
    public static void startOnce() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(ReimaginedDelogo::cleanAll, "ElviFen Reimagined delogo");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Handles clips one at a time; a failure on one clip is logged, its scratch file is removed
     * and the loop goes on to the next clip.
     */
    private static void cleanAll() {
        for (ReimaginedVideos.Clip clip : ReimaginedVideos.CLIPS) {
            Path output = ReimaginedVideos.cleaned(clip);
            Path source = ReimaginedVideos.asset(clip);
            // An existing output counts as done, so a later run only redoes clips whose cleaned
            // file never appeared; sources that fail isOriginal are left alone.
            if (Files.isRegularFile(output) || !ReimaginedVideos.isOriginal(source, clip)) {
                continue;
            }
            // Encoding writes to a sibling ".part" path, so the output path never holds a
            // half-written file.
            Path scratch = output.resolveSibling(clip.file() + ".part");
            try {
                Files.createDirectories(output.getParent());
                encode(source, scratch, clip.marksFrom());
                // ATOMIC_MOVE within the same directory makes the cleaned file appear whole or not
                // at all; if the move throws, the catch below deletes the scratch file.
                Files.move(scratch, output, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Throwable error) {
                ElviFen.LOGGER.warn("Reimagined Intro: could not clean {}", clip.file(), error);
                try {
                    Files.deleteIfExists(scratch);
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds one delogo filter per box, scaling from 3840x2160 coordinates to the real frame size
     * with integer division, and ends the chain with a yuv420p conversion. For a 1920x1080 video,
     * box {100, 200, 300, 50} gives x=50, y=100, w=min(150, 1920-50-1)=150 and h=min(25,
     * 1080-100-1)=25. The min clamps keep each box at least one pixel inside the right and bottom
     * edges.
     */
    private static String filters(int width, int height, double from) {
        StringBuilder filter = new StringBuilder();
        for (int[] box : ReimaginedVideos.BOXES_4K) {
            int x = box[0] * width / 3840;
            int y = box[1] * height / 2160;
            int w = Math.min(box[2] * width / 3840, width - x - 1);
            int h = Math.min(box[3] * height / 2160, height - y - 1);
            filter.append(String.format(Locale.ROOT, "delogo=x=%d:y=%d:w=%d:h=%d", x, y, w, h));
            // A positive start time applies each box only from that second on, for example 2.5
            // becomes gte(t,2.500); zero or negative applies it to the whole clip. Locale.ROOT
            // keeps the decimal point a dot.
            if (from > 0) {
                filter.append(String.format(Locale.ROOT, ":enable='gte(t,%.3f)'", from));
            }
            filter.append(',');
        }
        return filter.append("format=yuv420p").toString();
    }

    /**
     * Returns the name of the encoder used. Every native object is released in the finally block
     * whichever step fails, and check turns negative FFmpeg codes into IOExceptions that name the
     * failing step.
     */
    private static String encode(Path inPath, Path outPath, double marksFrom) throws IOException {
        AVFormatContext in = new AVFormatContext(null);
        AVFormatContext out = null;
        AVIOContext io = null;
        AVCodecContext decoder = null;
        AVCodecContext encoder = null;
        AVFilterGraph graph = null;
        AVPacket packet = avcodec.av_packet_alloc();
        AVPacket encoded = avcodec.av_packet_alloc();
        AVFrame frame = avutil.av_frame_alloc();
        AVFrame filtered = avutil.av_frame_alloc();
        try {
            check(avformat.avformat_open_input(in, inPath.toString(), null, (AVDictionary) null), "open input");
            check(avformat.avformat_find_stream_info(in, (AVDictionary) null), "read streams");
            // Only the first video stream is re-encoded; any later video stream is neither encoded
            // nor copied.
            int video = -1;
            for (int index = 0; index < in.nb_streams(); index++) {
                if (in.streams(index).codecpar().codec_type() == avutil.AVMEDIA_TYPE_VIDEO) {
                    video = index;
                    break;
                }
            }
            if (video < 0) {
                throw new IOException("no video stream");
            }
            AVStream videoIn = in.streams(video);
            AVCodec codec = avcodec.avcodec_find_decoder(videoIn.codecpar().codec_id());
            if (codec == null || codec.isNull()) {
                throw new IOException("no decoder");
            }
            decoder = avcodec.avcodec_alloc_context3(codec);
            check(avcodec.avcodec_parameters_to_context(decoder, videoIn.codecpar()), "decoder parameters");
            // Giving the decoder the stream time base keeps its frame timestamps in the same units
            // the buffer source is configured with below.
            decoder.pkt_timebase(videoIn.time_base());
            check(avcodec.avcodec_open2(decoder, codec, (AVDictionary) null), "open decoder");

            graph = avfilter.avfilter_graph_alloc();
            AVRational time = videoIn.time_base();
            AVRational aspect = decoder.sample_aspect_ratio();
            // Describes decoded frames to the buffer source; the max clamps turn an unset 0/0
            // aspect ratio into 0/1.
            String args = String.format(Locale.ROOT,
                    "video_size=%dx%d:pix_fmt=%d:time_base=%d/%d:pixel_aspect=%d/%d",
                    decoder.width(), decoder.height(), decoder.pix_fmt(),
                    time.num(), time.den(), Math.max(0, aspect.num()), Math.max(1, aspect.den()));
            AVFilterContext source = new AVFilterContext(null);
            check(avfilter.avfilter_graph_create_filter(source, avfilter.avfilter_get_by_name("buffer"), "in", args, null, graph), "buffer");
            AVFilterContext sink = new AVFilterContext(null);
            check(avfilter.avfilter_graph_create_filter(sink, avfilter.avfilter_get_by_name("buffersink"), "out", (String) null, null, graph), "buffersink");
            // avfilter_graph_parse_ptr links the chain's unlabeled ends by these names: the
            // source's open output is "in" and the sink's open input is "out".
            AVFilterInOut outputLink = avfilter.avfilter_inout_alloc();
            outputLink.name(avutil.av_strdup(new BytePointer("in"))).filter_ctx(source).pad_idx(0).next(null);
            AVFilterInOut inputLink = avfilter.avfilter_inout_alloc();
            inputLink.name(avutil.av_strdup(new BytePointer("out"))).filter_ctx(sink).pad_idx(0).next(null);
            // The inout lists are freed whether parsing succeeds or throws.
            try {
                check(avfilter.avfilter_graph_parse_ptr(graph, filters(decoder.width(), decoder.height(), marksFrom), inputLink, outputLink, null), "filters");
            } finally {
                avfilter.avfilter_inout_free(inputLink);
                avfilter.avfilter_inout_free(outputLink);
            }
            // Configuring the graph fixes the sink's size, format and time base, which the encoder
            // setup below reads, so it has to come first.
            check(avfilter.avfilter_graph_config(graph, null), "configure filters");

            out = new AVFormatContext(null);
            check(avformat.avformat_alloc_output_context2(out, null, "mp4", outPath.toString()), "open output");
            // Maps each input stream index to its output index, with -1 for streams that are
            // dropped (anything other than the chosen video stream or an audio stream).
            int[] streams = new int[in.nb_streams()];
            Arrays.fill(streams, -1);
            AVStream videoOut = null;
            for (int index = 0; index < in.nb_streams(); index++) {
                AVStream stream = in.streams(index);
                if (index == video) {
                    videoOut = avformat.avformat_new_stream(out, null);
                    streams[index] = videoOut.index();
                } else if (stream.codecpar().codec_type() == avutil.AVMEDIA_TYPE_AUDIO) {
                    AVStream copied = avformat.avformat_new_stream(out, null);
                    check(avcodec.avcodec_parameters_copy(copied.codecpar(), stream.codecpar()), "copy audio");
                    // A zero codec tag lets the MP4 muxer choose its own tag instead of keeping
                    // the source container's.
                    copied.codecpar().codec_tag(0);
                    copied.time_base(stream.time_base());
                    streams[index] = copied.index();
                }
            }
            String encoderName = null;
            AVCodec encoderCodec = null;
            for (String candidate : ENCODERS) {
                AVCodec found = avcodec.avcodec_find_encoder_by_name(candidate);
                if (found != null && !found.isNull()) {
                    encoderName = candidate;
                    encoderCodec = found;
                    break;
                }
            }
            if (encoderCodec == null) {
                throw new IOException("no encoder");
            }
            encoder = avcodec.avcodec_alloc_context3(encoderCodec);
            // Geometry, pixel format and time base come from the configured sink rather than the
            // decoder, since the chain ends in a format conversion.
            encoder.width(avfilter.av_buffersink_get_w(sink));
            encoder.height(avfilter.av_buffersink_get_h(sink));
            encoder.pix_fmt(avfilter.av_buffersink_get_format(sink));
            encoder.sample_aspect_ratio(avfilter.av_buffersink_get_sample_aspect_ratio(sink));
            encoder.time_base(avfilter.av_buffersink_get_time_base(sink));
            encoder.framerate(avformat.av_guess_frame_rate(in, videoIn, null));
            encoder.bit_rate(16_000_000);
            // When the container wants global headers, the codec's extradata goes into the file
            // header instead of into each keyframe.
            if ((out.oformat().flags() & avformat.AVFMT_GLOBALHEADER) != 0) {
                encoder.flags(encoder.flags() | avcodec.AV_CODEC_FLAG_GLOBAL_HEADER);
            }
            AVDictionary options = new AVDictionary(null);
            if ("libx264".equals(encoderName)) {
                avutil.av_dict_set(options, "crf", "16", 0);
                avutil.av_dict_set(options, "preset", "fast", 0);
            }
            // The result is held so the options dictionary is freed before check can throw.
            int encoderResult = avcodec.avcodec_open2(encoder, encoderCodec, options);
            avutil.av_dict_free(options);
            check(encoderResult, "open encoder " + encoderName);
            // Stream parameters are copied only after the encoder has opened, when its extradata
            // exists.
            check(avcodec.avcodec_parameters_from_context(videoOut.codecpar(), encoder), "encoder parameters");
            videoOut.time_base(encoder.time_base());

            // Formats flagged NOFILE do their own I/O; any other format needs an AVIO file opened
            // here.
            if ((out.oformat().flags() & avformat.AVFMT_NOFILE) == 0) {
                io = new AVIOContext(null);
                check(avformat.avio_open(io, outPath.toString(), avformat.AVIO_FLAG_WRITE), "create output file");
                out.pb(io);
            }
            check(avformat.avformat_write_header(out, (AVDictionary) null), "write header");
            Pipeline pipeline = new Pipeline(decoder, source, sink, encoder, out, videoOut, frame, filtered, encoded);
            // Video packets go through the decoder, filters and encoder; mapped audio packets are
            // rescaled to their output time base and written as they are. Every packet is
            // unreferenced so the same packet can be reused on the next read.
            while (avformat.av_read_frame(in, packet) >= 0) {
                int stream = packet.stream_index();
                if (stream == video) {
                    check(avcodec.avcodec_send_packet(decoder, packet), "decode");
                    pipeline.drainDecoder();
                } else if (streams[stream] >= 0) {
                    AVStream audio = out.streams(streams[stream]);
                    avcodec.av_packet_rescale_ts(packet, in.streams(stream).time_base(), audio.time_base());
                    packet.stream_index(streams[stream]);
                    // The source file's byte position has no meaning in the output, so it is
                    // cleared.
                    packet.pos(-1);
                    check(avformat.av_interleaved_write_frame(out, packet), "write audio");
                }
                avcodec.av_packet_unref(packet);
            }
            // Flush in this order: a null packet drains the frames still buffered in the decoder,
            // a null frame ends the buffer source so the sink releases what remains, and a null
            // frame makes the encoder emit its delayed packets, all before the trailer.
            avcodec.avcodec_send_packet(decoder, null);
            pipeline.drainDecoder();
            check(avfilter.av_buffersrc_add_frame_flags(source, null, 0), "flush filters");
            pipeline.drainFilters();
            pipeline.encode(null);
            check(avformat.av_write_trailer(out), "write trailer");
            return encoderName;
        } finally {
            avutil.av_frame_free(frame);
            avutil.av_frame_free(filtered);
            avcodec.av_packet_free(packet);
            avcodec.av_packet_free(encoded);
            if (graph != null) {
                avfilter.avfilter_graph_free(graph);
            }
            if (decoder != null) {
                avcodec.avcodec_free_context(decoder);
            }
            if (encoder != null) {
                avcodec.avcodec_free_context(encoder);
            }
            if (io != null) {
                avformat.avio_closep(io);
            }
            if (out != null) {
                avformat.avformat_free_context(out);
            }
            avformat.avformat_close_input(in);
        }
    }

    /**
     * Holds references only; encode allocates and frees everything in it.
     */
    private record Pipeline(AVCodecContext decoder, AVFilterContext source, AVFilterContext sink, AVCodecContext encoder,
                            AVFormatContext out, AVStream videoOut, AVFrame frame, AVFrame filtered, AVPacket encoded) {
        /**
         * Pulls every ready frame; EAGAIN means the decoder needs more packets and EOF means it is
         * fully flushed.
         */
        void drainDecoder() throws IOException {
            while (true) {
                int result = avcodec.avcodec_receive_frame(decoder, frame);
                if (result == avutil.AVERROR_EAGAIN() || result == avutil.AVERROR_EOF) {
                    return;
                }
                check(result, "decode");
                // The best-effort timestamp replaces pts, so frames without a pts still get a
                // usable time in the graph.
                frame.pts(frame.best_effort_timestamp());
                // KEEP_REF makes the buffer source take its own reference, so the frame can be
                // unreferenced and reused on the next pass.
                check(avfilter.av_buffersrc_add_frame_flags(source, frame, avfilter.AV_BUFFERSRC_FLAG_KEEP_REF), "filter");
                avutil.av_frame_unref(frame);
                // Each decoded frame is pushed through the filters at once, so frames don't pile
                // up in the sink.
                drainFilters();
            }
        }

        void drainFilters() throws IOException {
            while (true) {
                int result = avfilter.av_buffersink_get_frame(sink, filtered);
                if (result == avutil.AVERROR_EAGAIN() || result == avutil.AVERROR_EOF) {
                    return;
                }
                check(result, "filter");
                // Clearing the picture type leaves frame-type choices to the encoder instead of
                // copying the decoder's.
                filtered.pict_type(avutil.AV_PICTURE_TYPE_NONE);
                encode(filtered);
                avutil.av_frame_unref(filtered);
            }
        }

        /**
         * A null frame puts the encoder into flush mode, and the loop then returns on EOF after
         * the last delayed packet is written.
         */
        void encode(AVFrame output) throws IOException {
            check(avcodec.avcodec_send_frame(encoder, output), "encode");
            while (true) {
                int result = avcodec.avcodec_receive_packet(encoder, encoded);
                if (result == avutil.AVERROR_EAGAIN() || result == avutil.AVERROR_EOF) {
                    return;
                }
                check(result, "encode");
                encoded.stream_index(videoOut.index());
                // Packets come out in the encoder time base, but the muxer may change the stream's
                // time base during write_header, so timestamps are rescaled.
                avcodec.av_packet_rescale_ts(encoded, encoder.time_base(), videoOut.time_base());
                check(avformat.av_interleaved_write_frame(out, encoded), "write video");
            }
        }
    }

    /**
     * Turns any negative FFmpeg code into an IOException carrying av_strerror's text; trim drops
     * the trailing NUL bytes of the fixed 256-byte buffer.
     */
    private static void check(int result, String operation) throws IOException {
        if (result < 0) {
            byte[] message = new byte[256];
            avutil.av_strerror(result, message, message.length);
            throw new IOException(operation + ": " + new String(message).trim());
        }
    }
}
