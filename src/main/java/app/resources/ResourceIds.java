/*
 * Holds two kinds of fixed tables: small int constants written in hex, and int arrays of much
 * larger values, all public, static and final, with no methods or logic. The int constants fall
 * into runs keyed by their trailing digit (or by no digit), where each next letter usually adds
 * one and a new run may restart at 0x00, so many names share a value. Every array lists its values
 * in strictly ascending order, so no array repeats a value, and many values recur across arrays.
 * Nothing is computed at run time apart from building the arrays when the class is initialized.
 */
package app.resources;

/**
 * Being abstract, the class cannot be created with new and serves only as a namespace, so members
 * are read as ResourceIds.resA or ResourceIds.arrLowerA. Each int field is static final with a
 * literal initializer, which makes it a compile-time constant that javac copies into every class
 * reading it; after changing a number here, every dependent class must be recompiled or it keeps
 * the old value.
 */
public abstract class ResourceIds {
    /**
     * resA through resP climb by one per letter from 0x06 to 0x15 (6 to 21); together with
     * resLowerU through resLowerZ at 0x00 to 0x05 they form one gapless sequence of 22 values
     * starting at zero.
     */
    public static final int resA = 0x06;
    /**
     * The trailing-0 run resA0 to resJ0 goes from 0x0C to 0x15 and continues on from resLowerO0 to
     * resLowerZ0 (0x00 to 0x0B); resK0 is 0x17, so no name in this run takes 0x16.
     */
    public static final int resA0 = 0x0C;
    /**
     * resA1 is 0x24 (36), one past resLowerZ1 at 0x23, so the lowercase and uppercase trailing-1
     * names form one sequence; resC1 then jumps to 0x27, leaving 0x26 between resB1 and resC1.
     */
    public static final int resA1 = 0x24;
    /**
     * resA3 is 0x15 (21), continuing directly from resLowerZ3 at 0x14.
     */
    public static final int resA3 = 0x15;
    /**
     * resA4, resB4 and resC4 count 0, 1, 2. Values here are not unique per name: resA4, resB2,
     * resC3 and resC5 all equal 0x00, so a value cannot tell which constant produced it, and two
     * equal constants cannot both be case labels in one switch because javac rejects duplicate
     * labels.
     */
    public static final int resA4 = 0x00;
    /**
     * resA6 starts a run of 20 letters from 0x07 to 0x1A (7 to 26) ending at resT6; the trailing-6
     * names restart at 0x00 with resV6.
     */
    public static final int resA6 = 0x07;
    /**
     * resA7 through resZ7 form the one fully gapless uppercase run: 26 letters from 0x0F to 0x28
     * (15 to 40), each one more than the last.
     */
    public static final int resA7 = 0x0F;
    /**
     * resA8 is 0x45 (69), one past resLowerZ8 at 0x44, and resC8 at 0x47 (71) is the largest value
     * among all the int constants.
     */
    public static final int resA8 = 0x45;
    public static final int resB = 0x07;
    public static final int resB0 = 0x0D;
    public static final int resB1 = 0x25;
    /**
     * resB2, resC2 and resD2 count 0 to 2 and resK2, resL2 and resM2 continue at 3 to 5, so the
     * letters skip from D to K while the values stay gapless.
     */
    public static final int resB2 = 0x00;
    public static final int resB4 = 0x01;
    public static final int resB6 = 0x08;
    public static final int resB7 = 0x10;
    public static final int resB8 = 0x46;
    public static final int resC = 0x08;
    public static final int resC0 = 0x0E;
    public static final int resC1 = 0x27;
    public static final int resC2 = 0x01;
    /**
     * resC3 to resF3 run 0x00 to 0x03, while resH3 starts a separate run at 0x01 rather than zero
     * and resL3 jumps from 0x04 to 0x06.
     */
    public static final int resC3 = 0x00;
    public static final int resC4 = 0x02;
    /**
     * resC5 stands alone at 0x00; resG5 begins a separate run that climbs to resP5 at 0x09.
     */
    public static final int resC5 = 0x00;
    public static final int resC6 = 0x09;
    public static final int resC7 = 0x11;
    public static final int resC8 = 0x47;
    public static final int resD = 0x09;
    public static final int resD0 = 0x0F;
    public static final int resD1 = 0x28;
    public static final int resD2 = 0x02;
    public static final int resD3 = 0x01;
    public static final int resD6 = 0x0A;
    public static final int resD7 = 0x12;
    public static final int resE = 0x0A;
    public static final int resE0 = 0x10;
    public static final int resE1 = 0x29;
    public static final int resE3 = 0x02;
    public static final int resE6 = 0x0B;
    public static final int resE7 = 0x13;
    /**
     * resE8, resF8 and resG8 form a short run of 0 to 2, apart from the run that resA8 continues.
     */
    public static final int resE8 = 0x00;
    public static final int resF = 0x0B;
    public static final int resF0 = 0x11;
    public static final int resF3 = 0x03;
    /**
     * resF4 through resJ4 run 0x00 to 0x04 with no gaps.
     */
    public static final int resF4 = 0x00;
    public static final int resF6 = 0x0C;
    public static final int resF7 = 0x14;
    public static final int resF8 = 0x01;
    public static final int resG = 0x0C;
    public static final int resG0 = 0x12;
    public static final int resG4 = 0x01;
    public static final int resG5 = 0x00;
    public static final int resG6 = 0x0D;
    public static final int resG7 = 0x15;
    public static final int resG8 = 0x02;
    public static final int resH = 0x0D;
    public static final int resH0 = 0x13;
    public static final int resH3 = 0x01;
    public static final int resH4 = 0x02;
    public static final int resH5 = 0x01;
    public static final int resH6 = 0x0E;
    public static final int resH7 = 0x16;
    public static final int resI = 0x0E;
    public static final int resI0 = 0x14;
    /**
     * resI1 and resJ1 count 0 and 1, then resL1, resM1 and resN1 restart at 0 and count to 2.
     */
    public static final int resI1 = 0x00;
    public static final int resI3 = 0x02;
    public static final int resI4 = 0x03;
    public static final int resI5 = 0x02;
    public static final int resI6 = 0x0F;
    public static final int resI7 = 0x17;
    public static final int resJ = 0x0F;
    public static final int resJ0 = 0x15;
    public static final int resJ1 = 0x01;
    public static final int resJ3 = 0x03;
    public static final int resJ4 = 0x04;
    public static final int resJ5 = 0x03;
    public static final int resJ6 = 0x10;
    public static final int resJ7 = 0x18;
    public static final int resK = 0x10;
    public static final int resK0 = 0x17;
    public static final int resK2 = 0x03;
    public static final int resK3 = 0x04;
    public static final int resK5 = 0x04;
    public static final int resK6 = 0x11;
    public static final int resK7 = 0x19;
    public static final int resL = 0x11;
    public static final int resL1 = 0x00;
    public static final int resL2 = 0x04;
    public static final int resL3 = 0x06;
    public static final int resL5 = 0x05;
    public static final int resL6 = 0x12;
    public static final int resL7 = 0x1A;
    public static final int resM = 0x12;
    public static final int resM1 = 0x01;
    public static final int resM2 = 0x05;
    public static final int resM3 = 0x07;
    public static final int resM5 = 0x06;
    public static final int resM6 = 0x13;
    public static final int resM7 = 0x1B;
    public static final int resN = 0x13;
    public static final int resN1 = 0x02;
    public static final int resN3 = 0x08;
    public static final int resN5 = 0x07;
    public static final int resN6 = 0x14;
    public static final int resN7 = 0x1C;
    public static final int resO = 0x14;
    public static final int resO3 = 0x09;
    public static final int resO5 = 0x08;
    public static final int resO6 = 0x15;
    public static final int resO7 = 0x1D;
    public static final int resP = 0x15;
    public static final int resP5 = 0x09;
    public static final int resP6 = 0x16;
    public static final int resP7 = 0x1E;
    /**
     * resQ0 to resZ0 run 0x00 to 0x09; resLowerA0 then repeats resY0's value 0x08 and starts
     * another run, so equal values here do not mean the same run.
     */
    public static final int resQ0 = 0x00;
    /**
     * resQ3 through resZ3 climb from 0x00 to 0x09, one per letter.
     */
    public static final int resQ3 = 0x00;
    public static final int resQ6 = 0x17;
    public static final int resQ7 = 0x1F;
    public static final int resR0 = 0x01;
    public static final int resR3 = 0x01;
    public static final int resR6 = 0x18;
    public static final int resR7 = 0x20;
    /**
     * resS through resZ form a second unsuffixed run from 0x00 to 0x07 that overlaps the resA run
     * in value: resY and resA are both 0x06.
     */
    public static final int resS = 0x00;
    public static final int resS0 = 0x02;
    public static final int resS3 = 0x02;
    /**
     * resS5 to resW5 run 0x02 to 0x06; this run starts at 2 rather than 0.
     */
    public static final int resS5 = 0x02;
    public static final int resS6 = 0x19;
    public static final int resS7 = 0x21;
    public static final int resT = 0x01;
    public static final int resT0 = 0x03;
    public static final int resT3 = 0x03;
    public static final int resT5 = 0x03;
    public static final int resT6 = 0x1A;
    public static final int resT7 = 0x22;
    public static final int resU = 0x02;
    public static final int resU0 = 0x04;
    public static final int resU3 = 0x04;
    /**
     * resU4 through resY4 count 0x00 to 0x04.
     */
    public static final int resU4 = 0x00;
    public static final int resU5 = 0x04;
    public static final int resU7 = 0x23;
    public static final int resV = 0x03;
    public static final int resV0 = 0x05;
    public static final int resV3 = 0x05;
    public static final int resV4 = 0x01;
    public static final int resV5 = 0x05;
    /**
     * resV6 restarts the trailing-6 names at 0x00 and climbs to resZ6 at 0x04, after resT6 ended
     * at 0x1A.
     */
    public static final int resV6 = 0x00;
    public static final int resV7 = 0x24;
    public static final int resW = 0x04;
    public static final int resW0 = 0x06;
    public static final int resW3 = 0x06;
    public static final int resW4 = 0x02;
    public static final int resW5 = 0x06;
    public static final int resW6 = 0x01;
    public static final int resW7 = 0x25;
    public static final int resX = 0x05;
    public static final int resX0 = 0x07;
    public static final int resX3 = 0x07;
    public static final int resX4 = 0x03;
    public static final int resX6 = 0x02;
    public static final int resX7 = 0x26;
    public static final int resY = 0x06;
    public static final int resY0 = 0x08;
    public static final int resY3 = 0x08;
    public static final int resY4 = 0x04;
    public static final int resY6 = 0x03;
    public static final int resY7 = 0x27;
    public static final int resZ = 0x07;
    public static final int resZ0 = 0x09;
    public static final int resZ3 = 0x09;
    public static final int resZ6 = 0x04;
    public static final int resZ7 = 0x28;
    /**
     * resLowerA0 through resLowerI0 run 0x08 to 0x10 (8 to 16).
     */
    public static final int resLowerA0 = 0x08;
    /**
     * resLowerA1 begins a gapless run of 26 values, 0x0A to 0x23 (10 to 35), ending at resLowerZ1
     * and carried on by resA1 at 36.
     */
    public static final int resLowerA1 = 0x0A;
    /**
     * resLowerA3 through resLowerF3 count 0x00 to 0x05.
     */
    public static final int resLowerA3 = 0x00;
    /**
     * resLowerA5 through resLowerN5 form a gapless run of 14 values, 0x00 to 0x0D.
     */
    public static final int resLowerA5 = 0x00;
    /**
     * resLowerA6 through resLowerJ6 count 0x00 to 0x09; resLowerT6 later restarts at 0x00.
     */
    public static final int resLowerA6 = 0x00;
    /**
     * resLowerA7 to resLowerF7 climb 0x05 to 0x0A, then resLowerG7 is 0x0C and resLowerH7 0x0E,
     * skipping 0x0B and 0x0D.
     */
    public static final int resLowerA7 = 0x05;
    /**
     * resLowerA8 starts at 0x29 (41) and climbs to resLowerS8 at 0x3B (59); resLowerT8 is 0x3E
     * (62), skipping 0x3C and 0x3D, and the run ends at resLowerZ8 0x44 (68) before resA8 carries
     * it on.
     */
    public static final int resLowerA8 = 0x29;
    public static final int resLowerB0 = 0x09;
    public static final int resLowerB1 = 0x0B;
    public static final int resLowerB3 = 0x01;
    public static final int resLowerB5 = 0x01;
    public static final int resLowerB6 = 0x01;
    public static final int resLowerB7 = 0x06;
    public static final int resLowerB8 = 0x2A;
    public static final int resLowerC0 = 0x0A;
    public static final int resLowerC1 = 0x0C;
    public static final int resLowerC3 = 0x02;
    /**
     * resLowerC4 to resLowerG4 count 0x00 to 0x04, resLowerH4 jumps to 0x06, and the run ends at
     * resLowerL4 with 0x0A.
     */
    public static final int resLowerC4 = 0x00;
    public static final int resLowerC5 = 0x02;
    public static final int resLowerC6 = 0x02;
    public static final int resLowerC7 = 0x07;
    public static final int resLowerC8 = 0x2B;
    public static final int resLowerD0 = 0x0B;
    public static final int resLowerD1 = 0x0D;
    /**
     * resLowerD2 and resLowerE2 count 0 and 1, a short run of their own.
     */
    public static final int resLowerD2 = 0x00;
    public static final int resLowerD3 = 0x03;
    public static final int resLowerD4 = 0x01;
    public static final int resLowerD5 = 0x03;
    public static final int resLowerD6 = 0x03;
    public static final int resLowerD7 = 0x08;
    public static final int resLowerD8 = 0x2C;
    public static final int resLowerE0 = 0x0C;
    public static final int resLowerE1 = 0x0E;
    public static final int resLowerE2 = 0x01;
    public static final int resLowerE3 = 0x04;
    public static final int resLowerE4 = 0x02;
    public static final int resLowerE5 = 0x04;
    public static final int resLowerE6 = 0x04;
    public static final int resLowerE7 = 0x09;
    public static final int resLowerE8 = 0x2D;
    public static final int resLowerF0 = 0x0D;
    public static final int resLowerF1 = 0x0F;
    public static final int resLowerF3 = 0x05;
    public static final int resLowerF4 = 0x03;
    public static final int resLowerF5 = 0x05;
    public static final int resLowerF6 = 0x05;
    public static final int resLowerF7 = 0x0A;
    public static final int resLowerF8 = 0x2E;
    public static final int resLowerG0 = 0x0E;
    public static final int resLowerG1 = 0x10;
    /**
     * resLowerG2 restarts at 0x00 and climbs to resLowerS2 at 0x0C; resLowerT2 is 0x0F, skipping
     * 0x0D and 0x0E, and resLowerU2 is 0x10.
     */
    public static final int resLowerG2 = 0x00;
    public static final int resLowerG4 = 0x04;
    public static final int resLowerG5 = 0x06;
    public static final int resLowerG6 = 0x06;
    public static final int resLowerG7 = 0x0C;
    public static final int resLowerG8 = 0x2F;
    public static final int resLowerH0 = 0x0F;
    public static final int resLowerH1 = 0x11;
    public static final int resLowerH2 = 0x01;
    /**
     * resLowerH3 starts a run at 0x00 that reaches resLowerX3 at 0x10; resLowerY3 is 0x13,
     * skipping 0x11 and 0x12, and resLowerZ3 at 0x14 leads into resA3 at 0x15.
     */
    public static final int resLowerH3 = 0x00;
    public static final int resLowerH4 = 0x06;
    public static final int resLowerH5 = 0x07;
    public static final int resLowerH6 = 0x07;
    public static final int resLowerH7 = 0x0E;
    public static final int resLowerH8 = 0x30;
    public static final int resLowerI0 = 0x10;
    public static final int resLowerI1 = 0x12;
    public static final int resLowerI2 = 0x02;
    public static final int resLowerI3 = 0x01;
    public static final int resLowerI4 = 0x07;
    public static final int resLowerI5 = 0x08;
    public static final int resLowerI6 = 0x08;
    public static final int resLowerI8 = 0x31;
    public static final int resLowerJ1 = 0x13;
    public static final int resLowerJ2 = 0x03;
    public static final int resLowerJ3 = 0x02;
    public static final int resLowerJ4 = 0x08;
    public static final int resLowerJ5 = 0x09;
    public static final int resLowerJ6 = 0x09;
    /**
     * resLowerJ7 and resLowerL7 are both 0x00; the run from resLowerL7 climbs one per letter to
     * resLowerZ7 at 0x0E.
     */
    public static final int resLowerJ7 = 0x00;
    public static final int resLowerJ8 = 0x32;
    /**
     * resLowerK0, resLowerL0 and resLowerM0 count 0 to 2.
     */
    public static final int resLowerK0 = 0x00;
    public static final int resLowerK1 = 0x14;
    public static final int resLowerK2 = 0x04;
    public static final int resLowerK3 = 0x03;
    public static final int resLowerK4 = 0x09;
    public static final int resLowerK5 = 0x0A;
    public static final int resLowerK8 = 0x33;
    public static final int resLowerL0 = 0x01;
    public static final int resLowerL1 = 0x15;
    public static final int resLowerL2 = 0x05;
    public static final int resLowerL3 = 0x04;
    public static final int resLowerL4 = 0x0A;
    public static final int resLowerL5 = 0x0B;
    public static final int resLowerL7 = 0x00;
    public static final int resLowerL8 = 0x34;
    public static final int resLowerM0 = 0x02;
    public static final int resLowerM1 = 0x16;
    public static final int resLowerM2 = 0x06;
    public static final int resLowerM3 = 0x05;
    public static final int resLowerM5 = 0x0C;
    public static final int resLowerM7 = 0x01;
    public static final int resLowerM8 = 0x35;
    public static final int resLowerN1 = 0x17;
    public static final int resLowerN2 = 0x07;
    public static final int resLowerN3 = 0x06;
    public static final int resLowerN5 = 0x0D;
    public static final int resLowerN7 = 0x02;
    public static final int resLowerN8 = 0x36;
    /**
     * resLowerO0 restarts at 0x00 and climbs to resLowerZ0 at 0x0B, which resA0 at 0x0C continues.
     */
    public static final int resLowerO0 = 0x00;
    public static final int resLowerO1 = 0x18;
    public static final int resLowerO2 = 0x08;
    public static final int resLowerO3 = 0x07;
    public static final int resLowerO7 = 0x03;
    public static final int resLowerO8 = 0x37;
    public static final int resLowerP0 = 0x01;
    public static final int resLowerP1 = 0x19;
    public static final int resLowerP2 = 0x09;
    public static final int resLowerP3 = 0x08;
    /**
     * resLowerP4 and resLowerQ4 form a two-value run of 0 and 1, as do resLowerS4 and resLowerT4.
     */
    public static final int resLowerP4 = 0x00;
    public static final int resLowerP7 = 0x04;
    public static final int resLowerP8 = 0x38;
    public static final int resLowerQ0 = 0x02;
    public static final int resLowerQ1 = 0x1A;
    public static final int resLowerQ2 = 0x0A;
    public static final int resLowerQ3 = 0x09;
    public static final int resLowerQ4 = 0x01;
    public static final int resLowerQ7 = 0x05;
    public static final int resLowerQ8 = 0x39;
    public static final int resLowerR0 = 0x03;
    public static final int resLowerR1 = 0x1B;
    public static final int resLowerR2 = 0x0B;
    public static final int resLowerR3 = 0x0A;
    public static final int resLowerR7 = 0x06;
    public static final int resLowerR8 = 0x3A;
    public static final int resLowerS0 = 0x04;
    public static final int resLowerS1 = 0x1C;
    public static final int resLowerS2 = 0x0C;
    public static final int resLowerS3 = 0x0B;
    public static final int resLowerS4 = 0x00;
    public static final int resLowerS7 = 0x07;
    public static final int resLowerS8 = 0x3B;
    public static final int resLowerT0 = 0x05;
    public static final int resLowerT1 = 0x1D;
    public static final int resLowerT2 = 0x0F;
    public static final int resLowerT3 = 0x0C;
    public static final int resLowerT4 = 0x01;
    /**
     * resLowerT6 through resLowerZ6 count 0x00 to 0x06.
     */
    public static final int resLowerT6 = 0x00;
    public static final int resLowerT7 = 0x08;
    public static final int resLowerT8 = 0x3E;
    /**
     * resLowerU through resLowerZ count 0x00 to 0x05 and lead straight into resA at 0x06.
     */
    public static final int resLowerU = 0x00;
    public static final int resLowerU0 = 0x06;
    public static final int resLowerU1 = 0x1E;
    public static final int resLowerU2 = 0x10;
    public static final int resLowerU3 = 0x0D;
    public static final int resLowerU6 = 0x01;
    public static final int resLowerU7 = 0x09;
    public static final int resLowerU8 = 0x3F;
    public static final int resLowerV = 0x01;
    public static final int resLowerV0 = 0x07;
    public static final int resLowerV1 = 0x1F;
    public static final int resLowerV3 = 0x0E;
    public static final int resLowerV6 = 0x02;
    public static final int resLowerV7 = 0x0A;
    public static final int resLowerV8 = 0x40;
    public static final int resLowerW = 0x02;
    public static final int resLowerW0 = 0x08;
    public static final int resLowerW1 = 0x20;
    public static final int resLowerW2 = 0x00;
    public static final int resLowerW3 = 0x0F;
    /**
     * resLowerW4, resLowerX4 and resLowerY4 count 0 to 2; resLowerW5 beside them is a lone 0x00.
     */
    public static final int resLowerW4 = 0x00;
    public static final int resLowerW5 = 0x00;
    public static final int resLowerW6 = 0x03;
    public static final int resLowerW7 = 0x0B;
    public static final int resLowerW8 = 0x41;
    public static final int resLowerX = 0x03;
    public static final int resLowerX0 = 0x09;
    public static final int resLowerX1 = 0x21;
    public static final int resLowerX3 = 0x10;
    public static final int resLowerX4 = 0x01;
    public static final int resLowerX6 = 0x04;
    public static final int resLowerX7 = 0x0C;
    public static final int resLowerX8 = 0x42;
    public static final int resLowerY = 0x04;
    public static final int resLowerY0 = 0x0A;
    public static final int resLowerY1 = 0x22;
    public static final int resLowerY3 = 0x13;
    public static final int resLowerY4 = 0x02;
    public static final int resLowerY6 = 0x05;
    public static final int resLowerY7 = 0x0D;
    public static final int resLowerY8 = 0x43;
    public static final int resLowerZ = 0x05;
    public static final int resLowerZ0 = 0x0B;
    public static final int resLowerZ1 = 0x23;
    public static final int resLowerZ3 = 0x14;
    public static final int resLowerZ6 = 0x06;
    public static final int resLowerZ7 = 0x0E;
    public static final int resLowerZ8 = 0x44;
    /**
     * Unlike the int fields, an array field is not a compile-time constant: the array is built
     * once during class initialization and every reader gets that one object. final fixes only the
     * reference, so writing an element through it changes the array for all readers. This one
     * holds 29 values in ascending order; each array here keeps ascending order, which is what
     * java.util.Arrays.binarySearch needs to find a value.
     */
    public static final int[] arrLowerA = new int[]{
            2130968655, 2130968662, 2130968663, 2130968902,
            2130968903, 2130968904, 2130968905, 2130968906,
            2130968907, 2130968946, 2130968973, 2130968974,
            2130969007, 2130969132, 2130969140, 2130969146,
            2130969147, 2130969151, 2130969171, 2130969195,
            2130969326, 2130969464, 2130969519, 2130969538,
            2130969539, 2130969672, 2130969676, 2130969815,
            2130969829
    };
    /**
     * Single value 16842931, which is also the first element of arrX1, arrU2 and arrLowerP5.
     */
    public static final int[] arrLowerB = new int[]{
            16842931
    };
    /**
     * Single value 16843071, which also appears in arrN0, arrS1, arrT1, arrV1, arrLowerK7 and
     * arrI8.
     */
    public static final int[] arrLowerC = new int[]{
            16843071
    };
    /**
     * Empty array of length 0: a loop over it runs zero times and reading index 0 throws
     * ArrayIndexOutOfBoundsException. arrLowerN is also empty, but each initializer builds its own
     * object, so the two fields are not == to each other.
     */
    public static final int[] arrLowerD = new int[]{
    };
    /**
     * Five of its six values also appear in arrLowerA; 2130968815 is the one that arrLowerA lacks.
     */
    public static final int[] arrLowerE = new int[]{
            2130968655, 2130968662, 2130968815, 2130969132,
            2130969676, 2130969829
    };
    public static final int[] arrLowerF = new int[]{
            2130969038, 2130969177
    };
    /**
     * One value from the lower band (around 16.8 million) followed by seven from the upper band
     * (just above 2.13 billion); every array that has both bands puts the smaller values first
     * because of the ascending order.
     */
    public static final int[] arrLowerG = new int[]{
            16842994, 2130968728, 2130968731, 2130969315,
            2130969316, 2130969460, 2130969611, 2130969619
    };
    /**
     * Holds exactly the same six values as arrLowerM6, yet the two are separate objects: ==
     * between them is false while Arrays.equals is true.
     */
    public static final int[] arrLowerH = new int[]{
            16843036, 16843156, 16843157, 16843158,
            16843532, 16843533
    };
    /**
     * Its second value 16843161 is the single value of arrLowerN6 and the first value of
     * arrLowerJ.
     */
    public static final int[] arrLowerI = new int[]{
            16842960, 16843161
    };
    /**
     * 16843161 followed by three consecutive values, 16843849 to 16843851.
     */
    public static final int[] arrLowerJ = new int[]{
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * Three lower-band values, then six upper-band ones including the consecutive trio 2130969304
     * to 2130969306.
     */
    public static final int[] arrLowerK = new int[]{
            16842964, 16843919, 16844096, 2130969007,
            2130969039, 2130969304, 2130969305, 2130969306,
            2130969662
    };
    /**
     * Holds 2130969653, 2130969654, 2130969658 and 2130969659; the two values between the pairs,
     * 2130969656 and 2130969657, make up arrLowerM4.
     */
    public static final int[] arrLowerL = new int[]{
            2130969653, 2130969654, 2130969658, 2130969659
    };
    /**
     * Three consecutive values, 2130969300 to 2130969302.
     */
    public static final int[] arrLowerM = new int[]{
            2130969300, 2130969301, 2130969302
    };
    /**
     * A second empty array, separate from arrLowerD.
     */
    public static final int[] arrLowerN = new int[]{
    };
    public static final int[] arrLowerO = new int[]{
            16843033, 2130969642, 2130969812, 2130969813
    };
    /**
     * Its first value 16843074 also appears in arrLowerP6; the other three are consecutive.
     */
    public static final int[] arrLowerP = new int[]{
            16843074, 2130969806, 2130969807, 2130969808
    };
    /**
     * All seven values are lower-band, with 16843117 to 16843120 consecutive.
     */
    public static final int[] arrLowerQ = new int[]{
            16842804, 16843117, 16843118, 16843119,
            16843120, 16843666, 16843667
    };
    /**
     * 22 values; its last four, 2130969109, 2130969118, 2130969725 and 2130969780, are also the
     * last four of arrU6.
     */
    public static final int[] arrLowerR = new int[]{
            16842804, 2130968649, 2130968650, 2130968651,
            2130968652, 2130968653, 2130968986, 2130968987,
            2130968988, 2130968989, 2130968991, 2130968992,
            2130968993, 2130968994, 2130969011, 2130969073,
            2130969109, 2130969118, 2130969222, 2130969308,
            2130969725, 2130969780
    };
    /**
     * The longest array: after two lower-band values it runs 2130968578 to 2130968590 without a
     * gap, then skips 2130968591, a value found in arrL4, and resumes at 2130968592.
     */
    public static final int[] arrLowerS = new int[]{
            16842839, 16842926, 2130968578, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587,
            2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968615, 2130968622,
            2130968623, 2130968624, 2130968625, 2130968647,
            2130968701, 2130968720, 2130968721, 2130968722,
            2130968723, 2130968724, 2130968733, 2130968734,
            2130968761, 2130968772, 2130968828, 2130968829,
            2130968830, 2130968832, 2130968833, 2130968834,
            2130968835, 2130968860, 2130968862, 2130968884,
            2130968917, 2130968964, 2130968969, 2130968970,
            2130968976, 2130968981, 2130968998, 2130968999,
            2130969003, 2130969004, 2130969006, 2130969146,
            2130969165, 2130969311, 2130969312, 2130969313,
            2130969314, 2130969317, 2130969318, 2130969319,
            2130969320, 2130969321, 2130969322, 2130969323,
            2130969324, 2130969325, 2130969494, 2130969495,
            2130969496, 2130969518, 2130969520, 2130969546,
            2130969548, 2130969549, 2130969550, 2130969577,
            2130969582, 2130969584, 2130969585, 2130969630,
            2130969631, 2130969688, 2130969748, 2130969750,
            2130969751, 2130969752, 2130969754, 2130969755,
            2130969756, 2130969757, 2130969768, 2130969769,
            2130969832, 2130969833, 2130969835, 2130969836,
            2130969875, 2130969890, 2130969891, 2130969892,
            2130969893, 2130969894, 2130969895, 2130969896,
            2130969897, 2130969898, 2130969899
    };
    /**
     * 22 values with the runs 2130968666 to 2130968670 and 2130968672 to 2130968680; 2130968671 is
     * skipped.
     */
    public static final int[] arrLowerT = new int[]{
            2130968656, 2130968666, 2130968667, 2130968668,
            2130968669, 2130968670, 2130968672, 2130968673,
            2130968674, 2130968675, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130969148,
            2130969149, 2130969382, 2130969471, 2130969473,
            2130969873, 2130969874
    };
    /**
     * Nine values, one lower-band value followed by eight upper-band ones.
     */
    public static final int[] arrQ = new int[]{
            16843065, 2130969137, 2130969172, 2130969395,
            2130969603, 2130969605, 2130969844, 2130969847,
            2130969852
    };
    /**
     * 17 values, including the seven consecutive values 2130969057 to 2130969063.
     */
    public static final int[] arrR = new int[]{
            2130968620, 2130968664, 2130969007, 2130969057,
            2130969058, 2130969059, 2130969060, 2130969061,
            2130969062, 2130969063, 2130969141, 2130969390,
            2130969463, 2130969487, 2130969489, 2130969490,
            2130969560
    };
    /**
     * Three values, one lower-band then two upper-band.
     */
    public static final int[] arrLowerJ0 = new int[]{
            16843072, 2130968892, 2130969189
    };
    /**
     * Its first five values match the first five of arrR5, and all seven values of arrJ2 appear
     * here in the same order.
     */
    public static final int[] arrLowerN0 = new int[]{
            16843039, 16843040, 16843840, 2130968664,
            2130968687, 2130968688, 2130968689, 2130968690,
            2130968691, 2130968693, 2130968694, 2130968695,
            2130968696, 2130969126, 2130969331, 2130969332,
            2130969333, 2130969487, 2130969489, 2130969490,
            2130969493, 2130969589, 2130969597, 2130969602
    };
    /**
     * Single value 2130968630.
     */
    public static final int[] arrL0 = new int[]{
            2130968630
    };
    public static final int[] arrM0 = new int[]{
            2130969545, 2130969600
    };
    /**
     * Holds 2130968908, 2130968909, 2130968911, 2130968912 and 2130968914 from the span that arrQ5
     * covers in full from 2130968908 to 2130968914.
     */
    public static final int[] arrN0 = new int[]{
            16843071, 16843072, 2130968737, 2130968738,
            2130968739, 2130968741, 2130968742, 2130968743,
            2130968908, 2130968909, 2130968911, 2130968912,
            2130968914
    };
    /**
     * One lower-band value followed by the consecutive values 2130968758 to 2130968760.
     */
    public static final int[] arrO0 = new int[]{
            16843016, 2130968758, 2130968759, 2130968760
    };
    /**
     * 42 values: seven lower-band values, then upper-band values with short runs such as
     * 2130968808 to 2130968814.
     */
    public static final int[] arrP0 = new int[]{
            16842804, 16842901, 16842904, 16842923,
            16843039, 16843087, 16843237, 2130968764,
            2130968765, 2130968769, 2130968770, 2130968773,
            2130968774, 2130968775, 2130968777, 2130968778,
            2130968779, 2130968780, 2130968781, 2130968782,
            2130968783, 2130968788, 2130968789, 2130968790,
            2130968792, 2130968808, 2130968809, 2130968810,
            2130968811, 2130968812, 2130968813, 2130968814,
            2130969025, 2130969138, 2130969152, 2130969157,
            2130969562, 2130969589, 2130969597, 2130969607,
            2130969770, 2130969785
    };
    /**
     * Shares 2130969586 and 2130969622 with arrB3, while its smallest value 2130968763 sits one
     * above arrB3's 2130968762.
     */
    public static final int[] arrF1 = new int[]{
            2130968763, 2130968784, 2130968785, 2130968786,
            2130969586, 2130969620, 2130969622
    };
    /**
     * 2130969173, 2130969175 and 2130969176; arrV2 holds 2130969170 and 2130969174, so the two
     * interleave without sharing a value.
     */
    public static final int[] arrG1 = new int[]{
            2130969173, 2130969175, 2130969176
    };
    /**
     * 2130968804 and 2130968807; arrK1 starts with 2130968805, which falls between them.
     */
    public static final int[] arrH1 = new int[]{
            2130968804, 2130968807
    };
    /**
     * Its middle value 2130969362 is also the single value of arrLowerV5.
     */
    public static final int[] arrK1 = new int[]{
            2130968805, 2130969362, 2130969587
    };
    /**
     * 24 values, among them the eight consecutive values 2130969041 to 2130969048.
     */
    public static final int[] arrO1 = new int[]{
            2130968819, 2130968820, 2130968821, 2130968915,
            2130969041, 2130969042, 2130969043, 2130969044,
            2130969045, 2130969046, 2130969047, 2130969048,
            2130969056, 2130969120, 2130969385, 2130969571,
            2130969573, 2130969663, 2130969815, 2130969817,
            2130969818, 2130969825, 2130969828, 2130969831
    };
    public static final int[] arrP1 = new int[]{
            2130969231, 2130969232
    };
    /**
     * Contains 16844359, the largest lower-band value in the class, before two upper-band values.
     */
    public static final int[] arrQ1 = new int[]{
            16843173, 16843551, 16844359, 2130968631,
            2130969218
    };
    /**
     * Its first two values, 16843015 and 2130968725, are also the first two of arrLowerB4.
     */
    public static final int[] arrR1 = new int[]{
            16843015, 2130968725, 2130968735, 2130968736
    };
    /**
     * A long array whose upper part runs 2130969236 to 2130969281 without a gap, skips 2130969282
     * (held by arrX1) and resumes at 2130969283 to 2130969291.
     */
    public static final int[] arrS1 = new int[]{
            16842948, 16842960, 16842972, 16842996,
            16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071,
            16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968635,
            2130968638, 2130968682, 2130968683, 2130968684,
            2130968756, 2130968897, 2130968898, 2130968985,
            2130969089, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969094, 2130969095, 2130969096,
            2130969097, 2130969098, 2130969099, 2130969100,
            2130969101, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969107, 2130969128, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264,
            2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969295, 2130969303,
            2130969445, 2130969446, 2130969502, 2130969510,
            2130969516, 2130969540, 2130969541, 2130969542,
            2130969855, 2130969857, 2130969859, 2130969880
    };
    /**
     * Overlaps heavily with arrS1 and arrV1 but also holds 2130969296, which arrS1 does not.
     */
    public static final int[] arrT1 = new int[]{
            16842948, 16842965, 16842966, 16842967,
            16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700,
            16843701, 16843702, 16843840, 16844091,
            16844092, 2130968682, 2130968683, 2130968684,
            2130968756, 2130968796, 2130968797, 2130968798,
            2130968799, 2130968800, 2130968894, 2130968897,
            2130968898, 2130969089, 2130969090, 2130969091,
            2130969092, 2130969093, 2130969094, 2130969095,
            2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969103, 2130969104,
            2130969105, 2130969106, 2130969107, 2130969128,
            2130969225, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969240, 2130969241, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262,
            2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969274,
            2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969283,
            2130969284, 2130969285, 2130969286, 2130969287,
            2130969288, 2130969289, 2130969290, 2130969291,
            2130969295, 2130969296, 2130969303
    };
    public static final int[] arrU1 = new int[]{
            2130968900, 2130969515
    };
    /**
     * Its long run from 2130969236 skips 2130969254 and 2130969277, both of which arrS1 includes.
     */
    public static final int[] arrV1 = new int[]{
            16842948, 16842960, 16842972, 16842996,
            16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071,
            16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559,
            16843560, 16843701, 16843702, 16843770,
            16843840, 2130968635, 2130968638, 2130968682,
            2130968683, 2130968684, 2130968756, 2130968893,
            2130968897, 2130968898, 2130968963, 2130968985,
            2130969089, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969094, 2130969095, 2130969096,
            2130969097, 2130969098, 2130969099, 2130969100,
            2130969101, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969107, 2130969128, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969255, 2130969256, 2130969257,
            2130969258, 2130969259, 2130969260, 2130969261,
            2130969262, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969269,
            2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969275, 2130969276, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969283,
            2130969284, 2130969285, 2130969286, 2130969287,
            2130969288, 2130969289, 2130969290, 2130969291,
            2130969295, 2130969303, 2130969445, 2130969446,
            2130969502, 2130969510, 2130969516, 2130969542,
            2130969857, 2130969859
    };
    public static final int[] arrW1 = new int[]{
            2130969217, 2130969661
    };
    /**
     * One lower-band value, the run 2130969228 to 2130969230, and 2130969282, the value that arrS1
     * and arrS2 skip.
     */
    public static final int[] arrX1 = new int[]{
            16842931, 2130969228, 2130969229, 2130969230,
            2130969282, 2130969293, 2130969294
    };
    /**
     * Runs 2130968940 to 2130968945 and 2130968947 to 2130968949, skipping 2130968946, which
     * appears in arrLowerA.
     */
    public static final int[] arrY1 = new int[]{
            2130968645, 2130968940, 2130968941, 2130968942,
            2130968943, 2130968944, 2130968945, 2130968947,
            2130968948, 2130968949, 2130969392
    };
    public static final int[] arrZ1 = new int[]{
            2130968643, 2130968644, 2130968681, 2130968827,
            2130968990, 2130969125, 2130969629, 2130969791
    };
    /**
     * Single value 2130969007, which also appears in many other arrays, among them arrLowerA,
     * arrR, arrZ4 and arrZ5.
     */
    public static final int[] arrLowerA2 = new int[]{
            2130969007
    };
    public static final int[] arrLowerB2 = new int[]{
            2130968818, 2130969007, 2130969049, 2130969050,
            2130969138, 2130969607, 2130969612
    };
    /**
     * Two consecutive values; the first alone makes up arrLowerV2.
     */
    public static final int[] arrLowerC2 = new int[]{
            2130968685, 2130968686
    };
    /**
     * 17 values, starting with the lower-band 16842766 and including the pair 2130969589 and
     * 2130969597 held by arrLowerR4.
     */
    public static final int[] arrLowerF2 = new int[]{
            16842766, 2130968664, 2130968665, 2130968700,
            2130969007, 2130969025, 2130969064, 2130969065,
            2130969138, 2130969150, 2130969384, 2130969536,
            2130969562, 2130969589, 2130969597, 2130969607,
            2130969867
    };
    public static final int[] arrLowerV2 = new int[]{
            2130968685
    };
    public static final int[] arrLowerX2 = new int[]{
            2130969206, 2130969309
    };
    /**
     * Seven consecutive values, 2130969110 to 2130969116.
     */
    public static final int[] arrLowerY2 = new int[]{
            2130969110, 2130969111, 2130969112, 2130969113,
            2130969114, 2130969115, 2130969116
    };
    /**
     * Five lower-band values, then 2130969108 and 2130969117 to 2130969119, which sit just outside
     * the run held by arrLowerY2, plus 2130969864.
     */
    public static final int[] arrLowerZ2 = new int[]{
            16844082, 16844083, 16844095, 16844143,
            16844144, 2130969108, 2130969117, 2130969118,
            2130969119, 2130969864
    };
    public static final int[] arrA2 = new int[]{
            16843017, 16843264, 2130969122
    };
    /**
     * Three lower-band values; arrF2 holds the same first and last values without the middle
     * 16842960.
     */
    public static final int[] arrE2 = new int[]{
            16842755, 16842960, 16842961
    };
    public static final int[] arrF2 = new int[]{
            16842755, 16842961
    };
    /**
     * All twelve values are lower-band, including the runs 16843169 to 16843172 and 16844048 to
     * 16844051.
     */
    public static final int[] arrG2 = new int[]{
            16843165, 16843166, 16843169, 16843170,
            16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
    };
    public static final int[] arrH2 = new int[]{
            16843173, 16844052
    };
    public static final int[] arrI2 = new int[]{
            2130968633, 2130968697, 2130968719, 2130968916,
            2130968937, 2130969166, 2130969167, 2130969168,
            2130969169, 2130969485, 2130969564, 2130969565,
            2130969568, 2130969882
    };
    /**
     * Every one of its seven values also appears, in the same order, inside arrLowerN0.
     */
    public static final int[] arrJ2 = new int[]{
            2130969331, 2130969332, 2130969333, 2130969487,
            2130969489, 2130969490, 2130969493
    };
    /**
     * Starts with ten consecutive values, 16843551 to 16843560, and contains all twelve values of
     * arrJ8.
     */
    public static final int[] arrN2 = new int[]{
            16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840,
            2130968939, 2130969124, 2130969445, 2130969447,
            2130969855, 2130969857, 2130969859
    };
    /**
     * Its first sixteen values match arrQ2's first sixteen; it ends with 2130969884 to 2130969888,
     * while arrQ2 ends one lower with 2130969883 to 2130969887.
     */
    public static final int[] arrO2 = new int[]{
            16843551, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968939, 2130969124,
            2130969445, 2130969447, 2130969857, 2130969859,
            2130969884, 2130969885, 2130969886, 2130969887,
            2130969888
    };
    public static final int[] arrP2 = new int[]{
            2130968939, 2130968985, 2130969124, 2130969215,
            2130969447, 2130969502, 2130969504, 2130969505,
            2130969506, 2130969507, 2130969623, 2130969857
    };
    /**
     * Same as arrO2 except for the last five values, which are shifted down by one.
     */
    public static final int[] arrQ2 = new int[]{
            16843551, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968939, 2130969124,
            2130969445, 2130969447, 2130969857, 2130969859,
            2130969883, 2130969884, 2130969885, 2130969886,
            2130969887
    };
    /**
     * 13 upper-band values in three small runs, such as 2130969861 to 2130969863.
     */
    public static final int[] arrR2 = new int[]{
            2130969124, 2130969447, 2130969448, 2130969449,
            2130969474, 2130969476, 2130969477, 2130969861,
            2130969862, 2130969863, 2130969877, 2130969878,
            2130969879
    };
    /**
     * Its run starting at 2130969236 skips 2130969270 and 2130969282 before closing with four
     * scattered values.
     */
    public static final int[] arrS2 = new int[]{
            16842948, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843701,
            16843702, 2130968682, 2130968683, 2130968684,
            2130968756, 2130968897, 2130968898, 2130969128,
            2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969259,
            2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969269, 2130969271, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969295, 2130969303,
            2130969383, 2130969387, 2130969394, 2130969398
    };
    public static final int[] arrT2 = new int[]{
            16842927, 16842948, 16843046, 16843047,
            16843048, 2130968974, 2130968979, 2130969388,
            2130969606
    };
    /**
     * Four lower-band values; its first, 16842931, is the single value of arrLowerB.
     */
    public static final int[] arrU2 = new int[]{
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] arrV2 = new int[]{
            2130969170, 2130969174
    };
    public static final int[] arrW2 = new int[]{
            16843436, 16843437
    };
    /**
     * Four consecutive values, 2130968657 to 2130968660.
     */
    public static final int[] arrX2 = new int[]{
            2130968657, 2130968658, 2130968659, 2130968660
    };
    /**
     * Six consecutive values, 2130969334 to 2130969339.
     */
    public static final int[] arrY2 = new int[]{
            2130969334, 2130969335, 2130969336, 2130969337,
            2130969338, 2130969339
    };
    public static final int[] arrZ2 = new int[]{
            16843296, 16843916, 2130969615, 2130969616,
            2130969617, 2130969618
    };
    /**
     * Its second to fifth values, 16843191 to 16843194, match the first four of arrP3; it also
     * holds 2130968925, which arrF5 skips.
     */
    public static final int[] arrLowerG3 = new int[]{
            16842964, 16843191, 16843192, 16843193,
            16843194, 16843237, 2130968664, 2130968665,
            2130968925, 2130969007, 2130969151, 2130969153,
            2130969154, 2130969155, 2130969158, 2130969159,
            2130969562, 2130969589, 2130969597, 2130969664,
            2130969665, 2130969830
    };
    public static final int[] arrB3 = new int[]{
            16842766, 2130968762, 2130969586, 2130969622
    };
    /**
     * Ends with 2130969902, the largest value in any array of the class.
     */
    public static final int[] arrG3 = new int[]{
            16843277, 2130968950, 2130968951, 2130968952,
            2130968953, 2130969470, 2130969547, 2130969900,
            2130969901, 2130969902
    };
    /**
     * Four consecutive lower-band values followed by six upper-band values.
     */
    public static final int[] arrP3 = new int[]{
            16843191, 16843192, 16843193, 16843194,
            2130969187, 2130969199, 2130969200, 2130969207,
            2130969208, 2130969212
    };
    public static final int[] arrLowerA4 = new int[]{
            16843237, 2130968740, 2130968764, 2130968766,
            2130968767, 2130968768, 2130968769, 2130969562,
            2130969589, 2130969597, 2130969655, 2130969664,
            2130969665
    };
    /**
     * Contains both values of arrLowerO4, 2130968735 and 2130969870.
     */
    public static final int[] arrLowerB4 = new int[]{
            16843015, 2130968725, 2130968727, 2130968729,
            2130968730, 2130968735, 2130968755, 2130968771,
            2130969028, 2130969035, 2130969870
    };
    public static final int[] arrLowerM4 = new int[]{
            2130969656, 2130969657
    };
    /**
     * Five upper-band values, including 2130968977 and 2130968978, which also appear in
     * arrLowerP5.
     */
    public static final int[] arrLowerN4 = new int[]{
            2130968975, 2130968977, 2130968978, 2130968980,
            2130969223
    };
    /**
     * Its last value 2130969870 is the single value of arrLowerQ6.
     */
    public static final int[] arrLowerO4 = new int[]{
            2130968735, 2130969870
    };
    /**
     * This pair, 2130969589 and 2130969597, also appears side by side in arrP0, arrLowerN0,
     * arrLowerF2, arrLowerG3, arrLowerA4, arrQ5, arrR5, arrZ5, arrLowerP5 and arrLowerK7.
     */
    public static final int[] arrLowerR4 = new int[]{
            2130969589, 2130969597
    };
    /**
     * Two runs of three consecutive values: 2130969794 to 2130969796 and 2130969848 to 2130969850.
     */
    public static final int[] arrLowerU4 = new int[]{
            2130969794, 2130969795, 2130969796, 2130969848,
            2130969849, 2130969850
    };
    /**
     * Differs from arrLowerZ4 only in its first value, 16843958 here against 16842804 there.
     */
    public static final int[] arrLowerV4 = new int[]{
            16843958, 16844159, 2130969308
    };
    public static final int[] arrLowerZ4 = new int[]{
            16842804, 16844159, 2130969308
    };
    public static final int[] arrD4 = new int[]{
            2130968806, 2130969216
    };
    public static final int[] arrE4 = new int[]{
            2130969327, 2130969329, 2130969463, 2130969673,
            2130969816
    };
    /**
     * Its first five values all appear in arrL4, but its last, 16843232, does not, because arrL4
     * goes from 16843231 to 16843233.
     */
    public static final int[] arrK4 = new int[]{
            16842766, 16842960, 16843156, 16843230,
            16843231, 16843232
    };
    /**
     * 23 values; it holds 2130968591, the value skipped by arrLowerS.
     */
    public static final int[] arrL4 = new int[]{
            16842754, 16842766, 16842960, 16843014,
            16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237,
            16843375, 2130968591, 2130968611, 2130968613,
            2130968632, 2130968901, 2130969158, 2130969159,
            2130969472, 2130969604, 2130969838
    };
    /**
     * Six consecutive lower-band values, 16843052 to 16843057, then two upper-band values.
     */
    public static final int[] arrM4 = new int[]{
            16842926, 16843052, 16843053, 16843054,
            16843055, 16843056, 16843057, 2130969535,
            2130969666
    };
    /**
     * Six consecutive values, 2130969399 to 2130969404.
     */
    public static final int[] arrN4 = new int[]{
            2130969399, 2130969400, 2130969401, 2130969402,
            2130969403, 2130969404
    };
    public static final int[] arrO4 = new int[]{
            2130968635, 2130968638, 2130968985, 2130969444,
            2130969446, 2130969502, 2130969540, 2130969541,
            2130969542, 2130969857
    };
    public static final int[] arrP4 = new int[]{
            2130969475, 2130969478
    };
    public static final int[] arrQ4 = new int[]{
            2130968641, 2130968938, 2130969225, 2130969405,
            2130969445, 2130969608
    };
    /**
     * 2130969226 is shared with arrK8.
     */
    public static final int[] arrR4 = new int[]{
            2130968954, 2130969226
    };
    public static final int[] arrS4 = new int[]{
            2130969722, 2130969723, 2130969724
    };
    /**
     * Its third value 16843173 is also the first value of arrQ1 and arrH2.
     */
    public static final int[] arrT4 = new int[]{
            16843093, 16843097, 16843173, 2130969330,
            2130969589
    };
    public static final int[] arrZ4 = new int[]{
            2130968664, 2130969007, 2130969185, 2130969186,
            2130969191, 2130969192, 2130969196, 2130969197,
            2130969198, 2130969210, 2130969211, 2130969212,
            2130969221, 2130969389
    };
    /**
     * Shares 2130969487 and 2130969493 with arrJ2, while arrLowerY5 holds the neighboring
     * 2130969486 and 2130969492.
     */
    public static final int[] arrLowerO5 = new int[]{
            2130969131, 2130969194, 2130969391, 2130969487,
            2130969493
    };
    /**
     * 35 values, four lower-band followed by upper-band values, including the runs 2130969198 to
     * 2130969205 and 2130969667 to 2130969670.
     */
    public static final int[] arrLowerP5 = new int[]{
            16842931, 16842964, 16842973, 16843039,
            2130968703, 2130968977, 2130968978, 2130968996,
            2130969007, 2130969131, 2130969186, 2130969188,
            2130969190, 2130969191, 2130969192, 2130969193,
            2130969198, 2130969199, 2130969200, 2130969201,
            2130969202, 2130969203, 2130969204, 2130969205,
            2130969209, 2130969212, 2130969213, 2130969389,
            2130969589, 2130969597, 2130969667, 2130969668,
            2130969669, 2130969670, 2130969839
    };
    public static final int[] arrLowerQ5 = new int[]{
            2130968803, 2130969721
    };
    /**
     * 19 upper-band values, including the five consecutive values 2130969637 to 2130969641.
     */
    public static final int[] arrLowerR5 = new int[]{
            2130968646, 2130968982, 2130968983, 2130968984,
            2130969307, 2130969379, 2130969386, 2130969450,
            2130969468, 2130969480, 2130969563, 2130969637,
            2130969638, 2130969639, 2130969640, 2130969641,
            2130969840, 2130969841, 2130969842
    };
    /**
     * Its first value 16843126 also appears in arrLowerK6.
     */
    public static final int[] arrLowerS5 = new int[]{
            16843126, 16843465, 2130969484
    };
    public static final int[] arrLowerT5 = new int[]{
            2130969652
    };
    public static final int[] arrLowerU5 = new int[]{
            16842972, 16843551, 2130969270, 2130969445,
            2130969880
    };
    public static final int[] arrLowerV5 = new int[]{
            2130969362
    };
    public static final int[] arrLowerX5 = new int[]{
            2130969396, 2130969872
    };
    public static final int[] arrLowerY5 = new int[]{
            2130969486, 2130969492
    };
    /**
     * Three lower-band values, then the run 2130969066 to 2130969070 and four scattered values.
     */
    public static final int[] arrLowerZ5 = new int[]{
            16842948, 16842987, 16842993, 2130969066,
            2130969067, 2130969068, 2130969069, 2130969070,
            2130969227, 2130969561, 2130969628, 2130969643
    };
    public static final int[] arrA5 = new int[]{
            2130969179
    };
    public static final int[] arrB5 = new int[]{
            2130968692
    };
    public static final int[] arrD5 = new int[]{
            16842804, 16843087, 16843088, 2130968955,
            2130968957, 2130969007, 2130969121, 2130969139,
            2130969463, 2130969664, 2130969665, 2130969814
    };
    /**
     * 27 values, seven of them lower-band.
     */
    public static final int[] arrE5 = new int[]{
            16842804, 16842970, 16843039, 16843087,
            16843088, 16843296, 16843364, 2130968636,
            2130968637, 2130968648, 2130968808, 2130968891,
            2130968956, 2130969127, 2130969131, 2130969139,
            2130969160, 2130969224, 2130969543, 2130969544,
            2130969574, 2130969575, 2130969576, 2130969671,
            2130969680, 2130969869, 2130969881
    };
    /**
     * Runs 2130968920 to 2130968924 and 2130968926 to 2130968930, skipping 2130968925, which
     * arrLowerG3 holds.
     */
    public static final int[] arrF5 = new int[]{
            2130968920, 2130968921, 2130968922, 2130968923,
            2130968924, 2130968926, 2130968927, 2130968928,
            2130968929, 2130968930
    };
    /**
     * Covers the full run 2130968908 to 2130968914, of which arrN0 holds five values, followed by
     * two pairs found in other arrays.
     */
    public static final int[] arrQ5 = new int[]{
            2130968908, 2130968909, 2130968910, 2130968911,
            2130968912, 2130968913, 2130968914, 2130969589,
            2130969597, 2130969664, 2130969665
    };
    public static final int[] arrR5 = new int[]{
            16843039, 16843040, 16843840, 2130968664,
            2130968687, 2130968919, 2130969589, 2130969597
    };
    /**
     * 25 values, five of them lower-band, with short runs such as 2130969797 to 2130969799.
     */
    public static final int[] arrX5 = new int[]{
            16842766, 16842788, 16843078, 16843486,
            16843487, 2130969129, 2130969130, 2130969219,
            2130969220, 2130969397, 2130969792, 2130969793,
            2130969797, 2130969798, 2130969799, 2130969803,
            2130969804, 2130969805, 2130969809, 2130969810,
            2130969811, 2130969844, 2130969845, 2130969846,
            2130969851
    };
    public static final int[] arrY5 = new int[]{
            2130969625, 2130969626, 2130969627
    };
    public static final int[] arrZ5 = new int[]{
            16843039, 2130968612, 2130968639, 2130968661,
            2130968664, 2130968665, 2130969007, 2130969380,
            2130969589, 2130969597
    };
    public static final int[] arrLowerK6 = new int[]{
            16842930, 16843126, 16843131, 16843362,
            2130969519
    };
    /**
     * Its second value 2130968899 is also the first value of arrL8.
     */
    public static final int[] arrLowerL6 = new int[]{
            16842960, 2130968899
    };
    /**
     * Same six values as arrLowerH, held in a separate array object.
     */
    public static final int[] arrLowerM6 = new int[]{
            16843036, 16843156, 16843157, 16843158,
            16843532, 16843533
    };
    public static final int[] arrLowerN6 = new int[]{
            16843161
    };
    public static final int[] arrLowerO6 = new int[]{
            2130968958
    };
    /**
     * 14 values; it shares 16843074 with arrLowerP.
     */
    public static final int[] arrLowerP6 = new int[]{
            16843044, 16843045, 16843074, 2130969610,
            2130969636, 2130969684, 2130969685, 2130969689,
            2130969800, 2130969801, 2130969802, 2130969843,
            2130969853, 2130969854
    };
    public static final int[] arrLowerQ6 = new int[]{
            2130969870
    };
    public static final int[] arrLowerR6 = new int[]{
            16842754, 16842994, 16843087
    };
    /**
     * 27 values running from 2130969692 to 2130969720 without repeats, skipping 2130969714 and
     * 2130969717.
     */
    public static final int[] arrLowerS6 = new int[]{
            2130969692, 2130969693, 2130969694, 2130969695,
            2130969696, 2130969697, 2130969698, 2130969699,
            2130969700, 2130969701, 2130969702, 2130969703,
            2130969704, 2130969705, 2130969706, 2130969707,
            2130969708, 2130969709, 2130969710, 2130969711,
            2130969712, 2130969713, 2130969715, 2130969716,
            2130969718, 2130969719, 2130969720
    };
    /**
     * Twelve lower-band values followed by the four values that also close arrLowerR.
     */
    public static final int[] arrU6 = new int[]{
            16842901, 16842902, 16842903, 16842904,
            16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165,
            2130969109, 2130969118, 2130969725, 2130969780
    };
    public static final int[] arrLowerI7 = new int[]{
            2130969775
    };
    /**
     * One of the largest arrays: seven lower-band values, then runs such as 2130968708 to
     * 2130968718 and 2130969645 to 2130969651.
     */
    public static final int[] arrLowerK7 = new int[]{
            16842766, 16842906, 16843039, 16843071,
            16843088, 16843095, 16843098, 2130968708,
            2130968709, 2130968710, 2130968711, 2130968712,
            2130968713, 2130968714, 2130968715, 2130968716,
            2130968717, 2130968718, 2130968931, 2130968932,
            2130968933, 2130968934, 2130968935, 2130968936,
            2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969020, 2130969021, 2130969022,
            2130969029, 2130969030, 2130969031, 2130969032,
            2130969033, 2130969034, 2130969036, 2130969037,
            2130969040, 2130969133, 2130969134, 2130969135,
            2130969136, 2130969142, 2130969143, 2130969144,
            2130969145, 2130969497, 2130969498, 2130969499,
            2130969500, 2130969501, 2130969512, 2130969513,
            2130969514, 2130969532, 2130969533, 2130969534,
            2130969589, 2130969597, 2130969645, 2130969646,
            2130969647, 2130969648, 2130969649, 2130969650,
            2130969651, 2130969677, 2130969678, 2130969679
    };
    public static final int[] arrD8 = new int[]{
            16842804, 2130969023, 2130969024
    };
    /**
     * 30 values, including 2130968902 to 2130968907, which also appear as a run in arrLowerA.
     */
    public static final int[] arrH8 = new int[]{
            16842927, 16843072, 2130968726, 2130968816,
            2130968817, 2130968902, 2130968903, 2130968904,
            2130968905, 2130968906, 2130968907, 2130969326,
            2130969328, 2130969381, 2130969389, 2130969461,
            2130969462, 2130969519, 2130969672, 2130969674,
            2130969675, 2130969815, 2130969819, 2130969820,
            2130969821, 2130969822, 2130969823, 2130969824,
            2130969826, 2130969827
    };
    /**
     * Seven lower-band values and one upper-band value, 2130968664.
     */
    public static final int[] arrI8 = new int[]{
            16842804, 16842904, 16842965, 16842998,
            16843071, 16843072, 16843087, 2130968664
    };
    /**
     * Every one of its twelve values also appears in arrN2.
     */
    public static final int[] arrJ8 = new int[]{
            16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969855
    };
    public static final int[] arrK8 = new int[]{
            16842960, 2130968654, 2130968895, 2130968896,
            2130969001, 2130969226, 2130969442, 2130969502,
            2130969644, 2130969856, 2130969858
    };
    public static final int[] arrL8 = new int[]{
            2130968899, 2130969556, 2130969557, 2130969558,
            2130969559
    };
    /**
     * Its first value, 16842752, is the smallest value in any array of the class.
     */
    public static final int[] arrM8 = new int[]{
            16842752, 16842970, 2130969488, 2130969491,
            2130969790
    };
    /**
     * All three values also appear in arrLowerG3.
     */
    public static final int[] arrN8 = new int[]{
            16842964, 2130968664, 2130968665
    };
    /**
     * Single value 16842948, which also opens arrS1, arrT1, arrV1, arrS2 and arrLowerZ5.
     */
    public static final int[] arrO8 = new int[]{
            16842948
    };
    /**
     * Three lower-band values, with the last two, 16842994 and 16842995, consecutive.
     */
    public static final int[] arrP8 = new int[]{
            16842960, 16842994, 16842995
    };
}
