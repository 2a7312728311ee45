/*
 * Encrypts or decrypts a whole file with DES when an Encrypt or Decrypt action arrives, taking the
 * path from filearea and the round keys from makenumber. actionPerformed hides the status labels,
 * runs makenumber.keyTest(), and calls crypt only if the key-error label is still hidden. crypt
 * reads, pads or unpads and writes the file, and cipher runs 16 rounds per 8-byte block through f.
 * The tables hold 1-based bit positions, so each lookup subtracts 1 before indexing a BitSet.
 */
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.BitSet;

public class Crypt implements ActionListener
{
  EnKey    makenumber;
  TextArea filearea;
  Label    akeyerror, afile, aend;
  Panel    box;

  /**
   * Output bit i of the initial permutation is input bit IP[i]; the first 32 outputs become L and
   * the last 32 become R.
   */
  static final int[] IP =
  {58,50,42,34,26,18,10,2,60,52,44,36,28,20,12,4,
   62,54,46,38,30,22,14,6,64,56,48,40,32,24,16,8,
   57,49,41,33,25,17,9,1,59,51,43,35,27,19,11,3,
   61,53,45,37,29,21,13,5,63,55,47,39,31,23,15,7};

  static final int[] IPinv =
  {40,8,48,16,56,24,64,32,39,7,47,15,55,23,63,31,
   38,6,46,14,54,22,62,30,37,5,45,13,53,21,61,29,
   36,4,44,12,52,20,60,28,35,3,43,11,51,19,59,27,
   34,2,42,10,50,18,58,26,33,1,41,9,49,17,57,25};

  /**
   * E expands the 32-bit R to 48 bits by repeating 16 of its bits, matching the length of a round
   * key.
   */
  static final int[] E =
  {32,1,2,3,4,5,4,5,6,7,8,9,8,9,10,11,12,13,12,13,14,15,16,17,
   16,17,18,19,20,21,20,21,22,23,24,25,24,25,26,27,28,29,28,29,30,31,32,1};

  static final int[] P =
  {16,7,20,21,29,12,28,17,1,15,23,26,5,18,31,10,
   2,8,24,14,32,27,3,9,19,13,30,6,22,11,4,25};

  /**
   * Each of the 8 rows is one S-box flattened as four rows of 16, read as S[j][16*row + col].
   */
  static final int[][] S =
  {{14,4,13,1,2,15,11,8,3,10,6,12,5,9,0,7,    0,15,7,4,14,2,13,1,10,6,12,11,9,5,3,8,
    4,1,14,8,13,6,2,11,15,12,9,7,3,10,5,0,    15,12,8,2,4,9,1,7,5,11,3,14,10,0,6,13},
   {15,1,8,14,6,11,3,4,9,7,2,13,12,0,5,10,    3,13,4,7,15,2,8,14,12,0,1,10,6,9,11,5,
    0,14,7,11,10,4,13,1,5,8,12,6,9,3,2,15,    13,8,10,1,3,15,4,2,11,6,7,12,0,5,14,9},
   {10,0,9,14,6,3,15,5,1,13,12,7,11,4,2,8,    13,7,0,9,3,4,6,10,2,8,5,14,12,11,15,1,
    13,6,4,9,8,15,3,0,11,1,2,12,5,10,14,7,    1,10,13,0,6,9,8,7,4,15,14,3,11,5,2,12},
   {7,13,14,3,0,6,9,10,1,2,8,5,11,12,4,15,    13,8,11,5,6,15,0,3,4,7,2,12,1,10,14,9,
    10,6,9,0,12,11,7,13,15,1,3,14,5,2,8,4,    3,15,0,6,10,1,13,8,9,4,5,11,12,7,2,14},
   {2,12,4,1,7,10,11,6,8,5,3,15,13,0,14,9,    14,11,2,12,4,7,13,1,5,0,15,10,3,9,8,6,
    4,2,1,11,10,13,7,8,15,9,12,5,6,3,0,14,    11,8,12,7,1,14,2,13,6,15,0,9,10,4,5,3},
   {12,1,10,15,9,2,6,8,0,13,3,4,14,7,5,11,    10,15,4,2,7,12,9,5,6,1,13,14,0,11,3,8,
    9,14,15,5,2,8,12,3,7,0,4,10,1,13,11,6,    4,3,2,12,9,5,15,10,11,14,1,7,6,0,8,13},
   {4,11,2,14,15,0,8,13,3,12,9,7,5,10,6,1,    13,0,11,7,4,9,1,10,14,3,5,12,2,15,8,6,
    1,4,11,13,12,3,7,14,10,15,6,8,0,5,9,2,    6,11,13,8,1,4,10,7,9,5,0,15,14,2,3,12},
   {13,2,8,4,6,15,11,1,10,9,3,14,5,0,12,7,    1,15,13,8,10,3,7,4,12,5,6,11,0,14,9,2,
    7,11,4,1,9,12,14,2,0,6,10,13,15,3,5,8,    2,1,14,7,4,10,8,13,15,12,9,0,3,5,6,11}};

  public Crypt(EnKey makenumber, TextArea filearea, TextArea keynumber, Label akeyerror,
               Label afile, Label aend, Panel box)
  {
    this.makenumber = makenumber;
    this.filearea   = filearea;
    this.akeyerror  = akeyerror;
    this.afile      = afile;
    this.aend       = aend;
    this.box        = box;
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean encrypt = e.getActionCommand() == "Encrypt";

    if( encrypt || e.getActionCommand() == "Decrypt" )
    {
      akeyerror.setVisible( false );
      afile.setVisible( false );
      aend.setVisible( false );
      makenumber.keyTest();
      // crypt runs only when keyTest() has left the key-error label hidden; hiding the labels
      // first keeps an earlier press's message from blocking this one.
      if( !akeyerror.isVisible() ) crypt( encrypt );
      box.validate();
    }
  }

  // Reads name.open (name.close), pads to whole blocks (n bytes of value n), runs DES on
  // each block and writes name.close (name.open).
  void crypt(boolean encrypt)
  {
    String from = encrypt ? ".open"  : ".close",
           to   = encrypt ? ".close" : ".open" ;
    String file = filearea.getText();

    try
    {
      // NoSuchFileException is an IOException, so a path without the expected extension lands in
      // the catch and shows afile, like a missing file.
      if( !file.endsWith( from ) ) throw new NoSuchFileException( file );
      byte[] data = Files.readAllBytes( Paths.get( file ) );
      // n runs from 1 to 8, never 0: 13 bytes give n = 3, and 16 bytes give a full extra block of
      // eight 8s, so the last byte tells how much to strip.
      int    n    = 8 - data.length % 8;

      if( encrypt )
      {
        data = Arrays.copyOf( data, data.length + n );
        Arrays.fill( data, data.length - n, data.length, (byte) n );
      }
      cipher( data, makenumber.kBlock(), encrypt );
      if( !encrypt )
      {
        // An empty result or one whose length is not a multiple of 8 gives n = 0; that, or any
        // last byte outside 1..8, shows the key error and writes nothing.
        n = ( data.length % 8 == 0 && data.length > 0 ) ? data[ data.length - 1 ] : 0;
        if( n < 1 || n > 8 )
        {
          akeyerror.setVisible( true );
          return;
        }
        data = Arrays.copyOf( data, data.length - n );
      }
      // The extension is swapped, so notes.open becomes notes.close; Files.write replaces any file
      // already there.
      Files.write( Paths.get( file.substring( 0, file.length() - from.length() ) + to ), data );
      aend.setVisible( true );
    }
    catch( IOException x )
    {
      afile.setVisible( true );
    }
  }

  // DES on each whole 64 bit block of data, in place: K1..K16 to encrypt, K16..K1 to decrypt.
  void cipher(byte[] data, Object[] KEY, boolean encrypt)
  {
    int i, b, s;

    // Only whole 8-byte blocks are processed, and a trailing partial block is left as it was.
    for(b = 0; b + 8 <= data.length; b += 8)
    {
      BitSet block = new BitSet(64);
      BitSet L     = new BitSet(32);
      BitSet R     = new BitSet(32);
      BitSet Rn;

      for(i = 0; i < 64; i++)
      {
        // Bit i of the block is bit 7 - i%8 of byte i/8, so the high bit of the first byte is bit
        // 0.
        if( ( data[ b + i/8 ] >> ( 7 - i%8 ) & 1 ) == 1 ) block.set( i );
      }
      for(i = 0; i < 32; i++)
      {
        if( block.get( IP[i]-1    )) L.set(i);
        if( block.get( IP[i+32]-1 )) R.set(i);
      }

      for(s = 0; s < 16; s++)
      {
        // Decryption runs the same rounds with the keys in reverse order; KEY must hold 16 BitSets
        // of round-key bits.
        Rn = f( R, (BitSet) KEY[ encrypt ? s : 15 - s ] );
        Rn.xor( L );
        L  = R;
        R  = Rn;
      }

      // The preoutput is R16 L16.
      Arrays.fill( data, b, b + 8, (byte) 0 );
      // The bytes were zeroed first because this loop only sets bits with |=; IPinv positions
      // 1..32 read R and 33..64 read L.
      for(i = 0; i < 64; i++)
      {
        if( IPinv[i] <= 32 ? R.get( IPinv[i]-1 ) : L.get( IPinv[i]-33 ))
          data[ b + i/8 ] |= 1 << ( 7 - i%8 );
      }
    }
  }

  BitSet f(BitSet R, BitSet K)
  {
    BitSet x   = new BitSet(48);
    BitSet y   = new BitSet(32);
    BitSet out = new BitSet(32);
    int    i, j, row, col;

    for(i = 0; i < 48; i++)
    {
      if( R.get( E[i]-1 )) x.set(i);
    }
    x.xor( K );

    for(j = 0; j < 8; j++)
    {
      // The outer bits of each 6-bit group pick the row and the middle four pick the column:
      // 011011 gives row 1 and col 13, so entry S[j][29].
      row = ( x.get( 6*j ) ? 2 : 0 ) + ( x.get( 6*j+5 ) ? 1 : 0 );
      col = 0;
      for(i = 1; i < 5; i++) col = 2*col + ( x.get( 6*j+i ) ? 1 : 0 );
      for(i = 0; i < 4; i++)
      {
        if( ( S[j][ 16*row + col ] >> ( 3 - i ) & 1 ) == 1 ) y.set( 4*j+i );
      }
    }

    for(i = 0; i < 32; i++)
    {
      if( y.get( P[i]-1 )) out.set(i);
    }
    return out;
  }
}
