package cigb.client.impl.r0000.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Classe utilitaire utilisée pour crypter les mots de passe.
 */
public class BisoGenetCrypt
{

  private static final byte[] s_k = {
     0x00, 0x00, 0x00, 0x00,
     0x00, 0x00, 0x00, 0x00,
     0x00, 0x00, 0x00, 0x00,
     0x00, 0x00, 0x00, 0x00};
  /**
   * Encryption and decryption both use this one key spec, so a value can only be decrypted with
   * the same key it was encrypted with.
   */
  private static final SecretKeySpec s_sks = new SecretKeySpec(s_k, "Blowfish");
  private static Cipher s_cipher;

  static
  {
    try
    {
      s_cipher = Cipher.getInstance("Blowfish");
    }
    catch (NoSuchAlgorithmException ex)
    {
    }
    catch (NoSuchPaddingException ex)
    {
    }
  }

  /**
   * L'instance de {@linkplain BisoGenetCrypt} est un singleton
   */
  private static BisoGenetCrypt s_instance = null;

  private BisoGenetCrypt()
  {
  }

  /**
   * Accesseur à l'unique instance de {@linkplain BisoGenetCrypt}.
   * @return l'unique instance de {@link BisoGenetCrypt}.
   */
  public static BisoGenetCrypt getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new BisoGenetCrypt();
    }
    return s_instance;
  }

  /**
   * Déchiffre le mot de passe crypté paramètre d'entrée.
   *
   * @param encryptedPassw le mot de passe crypté.
   * @return le mot de passe clair correspondant, ou null en cas d'erreur.
   */
  public String decrypt(String encryptedPassw)
  {
    try
    {
      // The shared cipher is re-initialised on every call because it serves both operations and
      // its mode must match the current one.
      s_cipher.init(Cipher.DECRYPT_MODE, s_sks);
      byte[] stream = DatatypeConverter.parseBase64Binary(encryptedPassw);
      byte[] decPassw = s_cipher.doFinal(stream);
      // The bytes are turned back into text with the platform default charset, which matches
      // getBytes() in encrypt.
      String passw = new String(decPassw);
      return passw;
    }
    catch (Exception ex)
    {
      System.out.println(ex.getMessage());
      // Any failure gives null instead of an exception, so callers must check the result.
      return null;
    }
  }

  /**
   * Crypte le mot de passe clair donné en entrée
   * @param plainPassw le mot de passe clair
   * @return le mot de passe crypté en base64, ou null en cas d'erreur.
   */
  public String encrypt(String plainPassw)
  {
    try
    {
      s_cipher.init(Cipher.ENCRYPT_MODE, s_sks);
      // The text is encoded with the platform default charset, so decrypt must run under the same
      // default for non-ASCII passwords to round-trip.
      byte[] encPasw = s_cipher.doFinal(plainPassw.getBytes());
      return DatatypeConverter.printBase64Binary(encPasw);
    }
    catch (Exception ex)
    {
    }
    // Reached only when encryption failed.
    return null;
  }
}
